/*
 * Both fields are optional: address defaults to null and isEmpty to false.
 */
package com.dramenia.tea.model.event

import com.dramenia.tea.model.entity.Address

class SelectAddressEvent(val address:Address? = null,val isEmpty: Boolean= false)
