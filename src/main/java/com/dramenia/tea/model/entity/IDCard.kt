/*
 * Java-serializable bundle of an IDCardInfo with url and channel strings.
 */
package com.dramenia.tea.model.entity

import java.io.Serializable

class IDCard(
    val info: IDCardInfo,
    val url: String,
    val channel: String
):Serializable
