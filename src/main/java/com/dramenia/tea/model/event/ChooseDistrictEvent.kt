/*
 * Carries province, city and district together as three non-null strings.
 */
package com.dramenia.tea.model.event

class ChooseDistrictEvent(val province:String,val city:String,val district:String)
