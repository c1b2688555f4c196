/*
 * Carries an address with its list position; isAdd is false unless passed.
 */
package com.dramenia.tea.model.event

import com.dramenia.tea.model.entity.Address

class AddEditAddressEvent(val isAdd: Boolean = false,val position: Int, val address: Address)
