/*
 * Crop shape: Square forces 1:1 in getCropIntent, Origin leaves it free.
 */
package com.quararen.imagepicker

enum class Size {
    Square,
    Origin
}
