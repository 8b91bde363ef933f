/*
 * Callback contract for reporting which read type the user chose.
 */
package com.meltalio.reader

import fragment.ReadTypes

interface ReaderListener {

    fun readTypeSelected(value: ReadTypes)
}
