/*
 * Holds a label and a value, each as text or as an integer id, plus a check flag. Each constructor
 * sets only its own fields and leaves the rest empty, zero or false.
 */
package com.galronix.app.survey.dgps

class TextAndValue {
    var text = ""
    var value = ""
    var textId = 0
    var valueId = 0
    var isCheck = false

    constructor() {

    }

    constructor(textId: Int) {
        this.textId = textId
    }

    constructor(textId: Int, valueId: Int) {
        this.textId = textId
        this.valueId = valueId
    }

    /**
     * Kotlin picks this over the (Int, Int) form when the second argument is a String.
     */
    constructor(textId: Int, value: String) {
        this.textId = textId
        this.value = value
    }

    constructor(text: String, value: String) {
        this.text = text
        this.value = value
    }

    constructor(check: Boolean, valueId: Int) {
        isCheck = check
        this.valueId = valueId
    }

    constructor(check: Boolean, text: String, value: String) {
        isCheck = check
        this.text = text
        this.value = value
    }
}
