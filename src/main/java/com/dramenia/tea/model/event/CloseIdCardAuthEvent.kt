/*
 * Carries one mutable flag, isClose, which is false unless passed at construction.
 */
package com.dramenia.tea.model.event

class CloseIdCardAuthEvent(var isClose: Boolean = false)
