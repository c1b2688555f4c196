/*
 * Carries one mutable isClose flag, false unless a value is passed.
 */
package com.dramenia.tea.model.event

class CloseIdCardConfirmEvent(var isClose:Boolean = false)
