/*
 * Ranks clients against a typed query for a party search. search lowercases the query and passes
 * it to setSearchQuery, which builds one loose pattern and a list of patterns that each allow one
 * missing character. checkIfSearchQueryContain then scores each company name 1, 2 or 3, from
 * tightest to loosest match, or -1 for no match. setSearchQuery must run before any scoring,
 * because the lateinit fields are unset until then.
 */
package com.cysario.delta_sales_app.utility

import com.cysario.delta_sales_app.orm.Client

class PartiesSearchUtil {

    private lateinit var searchQueryRegex: Regex

    private lateinit var searchListRegex: MutableList<Regex>

    private lateinit var searchStr: String


    fun setSearchQuery(searchStrParam: String) {

        searchStr = searchStrParam

        searchListRegex = mutableListOf()

        var searchStr1 = ""

        // Example: "ab" becomes "a.?b.?", which also matches "axb".
        for (searchChar in searchStr) {
            searchStr1 += "${addEscapeCharacterForRegularExpression(searchChar.toString())}.?"
        }


        // Each query character is escaped before ".?" is appended, so those dots stay wildcards.

        searchQueryRegex = searchStr1.toRegex()


        // For "abc" this builds "a?bc", "ab?c" and "abc?", each of which lets one query character
        // be absent from the name.
        var tempQuery = ""
        for ((i,value) in searchStr.withIndex()){
            tempQuery += addEscapeCharacterForRegularExpression(value.toString())
            val tempQueryRegex = "$tempQuery?${addEscapeCharacterForRegularExpression(searchStr.slice(i + 1 until searchStr.length))}"
            searchListRegex.add(tempQueryRegex.toRegex())
        }

        println("search query str is\n $searchQueryRegex \n$searchListRegex")

    }

    private fun addEscapeCharacterForRegularExpression(str: String): String {

       var newStr = str

        // Backslash comes first so that the backslashes added for later characters are not escaped
        // a second time.
        val specialCharList = listOf("\\", "(", ")", "*","$", "+", "?", "[", "]", "{", "}", "^")

        for (specialChar in specialCharList) {

            newStr = newStr.replace(specialChar,"\\${specialChar}")

        }

        return newStr
    }

    /**
     * Returns 1 for a loose in-order match, 2 when the name contains the query with one character
     * missing, 3 for a one-edit match from the start of the name, and -1 otherwise.
     */
    fun checkIfSearchQueryContain(name: String): Int {

        if (searchQueryRegex.containsMatchIn(name)) return 1

        for (i in searchListRegex) {
            if (i.containsMatchIn(name)) return 2
        }

        if (isOneDistanceEdit(name)) return 3

        return -1

    }

    /**
     * Walks both strings from the start. Matching characters advance both indexes, an adjacent
     * swap is skipped at no cost, and one substitution is allowed. Example: "abc" against "axc"
     * counts one edit and passes, and "abc" against "bac" passes as a swap.
     */
    private fun isOneDistanceEdit(name: String): Boolean {

        var m = 0
        var n = 0
        var noOfEdit = 0

        while (m < searchStr.length && n < name.length) {
            println("@isOneDistanceEdit is ${searchStr[m]} ${name[n]} $noOfEdit")
            if(searchStr[m] == name[n]) {
                m++
                n++
            }

            else if (m + 1 < searchStr.length && n + 1 < name.length) {
                if(searchStr[m] == name[n + 1] ) {
                    if( searchStr[m + 1] == name[n]) {
                        m += 2
                        n += 2
                        continue
                    }
                }
                if( searchStr[m + 1] == name[n + 1]) {
                    if(noOfEdit >= 1) return false
                    noOfEdit ++
                    m += 2
                    n += 2
                }
                else return false
            } else {
                return searchStr[m] == name[n] && noOfEdit < 1 && searchStr.length < name.length
            }

        }

        // Unmatched query characters left over count as edits, so "abc" against "ab" still passes.
        return searchStr.length - m + noOfEdit <= 1


    }



    /**
     * Clients whose owner name starts with the query come first, then company names scored 1 or 2,
     * then those scored 3; each group keeps input order. An empty query returns every client,
     * because any name starts with the empty string.
     */
    fun search(searchText: String, clientList: List<Client>): List<Client> {
        val searchQuery = searchText.trim().toString()
        val text1 = searchQuery.toLowerCase()
        setSearchQuery(text1)

        val searchClientResult = mutableListOf<Client>()
        val nearResultClient = mutableListOf<Client>()

        for (client in clientList) {
            val name = client.company_name.toLowerCase()
            val name1 = client.name.toLowerCase()

            // we search with both company name and owner name

            val checkIfSearchQueryContain = checkIfSearchQueryContain(name)

            if(name1.startsWith(text1)) {
                searchClientResult += client
            }

            // 1 is best result if string matches with this we quickly get result
            else if(checkIfSearchQueryContain > 0) {
                if(checkIfSearchQueryContain < 3) {
                    searchClientResult += client

                }

                else {
                    nearResultClient += client

                }
            }

        }

        searchClientResult.addAll(nearResultClient)
        return searchClientResult
    }

}
