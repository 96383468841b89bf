package com.quararen.imagepicker

/**
 * How a picked picture is cut: Square crops it 1:1, Origin keeps it whole (no crop screen).
 */
enum class Size {
    Square,
    Origin
}
