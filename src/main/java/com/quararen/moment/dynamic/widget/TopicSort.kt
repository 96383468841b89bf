/*
 * Holds one process-wide topic sort key, which starts as "new".
 */
package com.quararen.moment.dynamic.widget

class TopicSort {
    companion object {
        var sort = "new"
    }
}
