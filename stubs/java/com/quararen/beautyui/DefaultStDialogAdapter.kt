// Stand-in for the maker's beauty panel adapter (com.quararen.beautyui, not available): the default panel
// settings handed to the renderer; it holds nothing.
package com.quararen.beautyui

class DefaultStDialogAdapter
