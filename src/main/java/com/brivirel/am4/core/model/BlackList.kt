/*
 * Two string lists that Config reads from the black_list field.
 */
package com.brivirel.am4.core.model

class BlackList(val local: List<String>, val remote: List<String>)
