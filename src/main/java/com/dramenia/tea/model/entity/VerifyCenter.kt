/*
 * Mutable holder of an Int icon plus title and state strings, all required.
 */
package com.dramenia.tea.model.entity

class VerifyCenter (var icon: Int,
                    var title: String,
                    var state: String
)
