/*
 * Immutable holder of five settings, each defaulting to zero or an empty string.
 */
package com.dramenia.tea.model.entity

data class FuYouData(
      val ENCTP:Int=0,
      val MCHNTCD:String = "",
      val FM:String = "",
      val VERSION:String = "",
      val LOGOTP:Int = 0

)
