/*
 * Carries a single read-only message string fixed at construction.
 */
package com.dramenia.tea.model.event

class DemoEvent(val msg:String)
