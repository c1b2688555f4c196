/*
 * Immutable result holding four strings; unlike its neighbours, it is not Serializable.
 */
package com.dramenia.tea.model.entity

class IDCardLiveRes(

    val living_photo_url: String,
    val face_reult: String,
    val mongores : String,
    val channel: String
)
