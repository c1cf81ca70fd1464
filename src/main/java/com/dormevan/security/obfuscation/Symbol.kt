/*
 * Defines one constant for each letter, digit, space and common punctuation character, and maps
 * each constant to its text through the companion's toText. A caller can spell a string as a list
 * of constants, and the joinSymbols extension turns that list back into the string by appending
 * toText of each element in list order. The enum holds no state; the only dependency between the
 * two parts is that every constant needs a branch in toText.
 */
package com.dormevan.security.obfuscation

/**
 * Constants are not declared in alphabetical order, so ordinals and values() follow this order and
 * not the alphabet. For example, LOWERCASE_U has ordinal 0 and LOWERCASE_A has ordinal 27.
 * Inserting or moving a constant changes the ordinals of those after it, while appending at the
 * end leaves existing ordinals as they are.
 */
enum class Symbol {
    LOWERCASE_U,
    LOWERCASE_C,
    LOWERCASE_D,
    LOWERCASE_E,
    LOWERCASE_F,
    LOWERCASE_M,
    LOWERCASE_G,
    LOWERCASE_H,
    LOWERCASE_Q,
    LOWERCASE_I,
    LOWERCASE_J,
    LOWERCASE_K,
    UPPERCASE_U,
    LOWERCASE_L,
    LOWERCASE_N,
    UPPERCASE_P,
    LOWERCASE_P,
    LOWERCASE_R,
    LOWERCASE_S,
    LOWERCASE_T,
    UPPERCASE_F,
    LOWERCASE_V,
    LOWERCASE_W,
    LOWERCASE_X,
    UPPERCASE_X,
    LOWERCASE_Y,
    LOWERCASE_Z,
    LOWERCASE_A,
    UPPERCASE_A,
    UPPERCASE_B,
    UPPERCASE_C,
    UPPERCASE_D,
    UPPERCASE_E,
    LOWERCASE_O,
    UPPERCASE_G,
    UPPERCASE_H,
    UPPERCASE_V,
    UPPERCASE_I,
    UPPERCASE_J,
    UPPERCASE_K,
    UPPERCASE_R,
    UPPERCASE_L,
    UPPERCASE_M,
    UPPERCASE_Z,
    UPPERCASE_O,
    LOWERCASE_B,
    UPPERCASE_T,
    UPPERCASE_Q,
    UPPERCASE_S,
    UPPERCASE_N,
    UPPERCASE_W,
    UPPERCASE_Y,
    /**
     * Digits are also out of numeric order: N6 has ordinal 52 and N0 has ordinal 53.
     */
    N6,
    N0,
    N2,
    N4,
    N1,
    N9,
    N3,
    N7,
    N5,
    N8,
    SPACE,
    DASH,
    COMMA,
    SEMICOLON,
    COLON,
    APOSTROPHE,
    QUOTATION,
    PLUS,
    EQUALS,
    PAREN_LEFT,
    PAREN_RIGHT,
    ASTERISK,
    AMPERSAND,
    CARET,
    PERCENT,
    DOLLAR,
    POUND,
    AT,
    EXCLAMATION,
    QUESTION_MARK,
    BACK_SLASH,
    FORWARD_SLASH,
    CURLY_LEFT,
    CURLY_RIGHT,
    BRACKET_LEFT,
    BRACKET_RIGHT,
    BAR,
    LESS_THAN,
    GREATER_THAN,
    UNDERSCORE,
    DOT;

    companion object {
        /**
         * The when has no else branch, so it is exhaustive over the enum, and a new constant
         * without a matching branch stops compilation. Each branch returns exactly one character,
         * so joinSymbols yields a string whose length equals the list size.
         */
        fun toText(symbol: Symbol): String {
            return when (symbol) {
                LOWERCASE_A -> "a"
                LOWERCASE_B -> "b"
                LOWERCASE_C -> "c"
                LOWERCASE_D -> "d"
                LOWERCASE_E -> "e"
                LOWERCASE_F -> "f"
                LOWERCASE_G -> "g"
                LOWERCASE_H -> "h"
                LOWERCASE_I -> "i"
                LOWERCASE_J -> "j"
                LOWERCASE_K -> "k"
                LOWERCASE_L -> "l"
                LOWERCASE_M -> "m"
                LOWERCASE_N -> "n"
                LOWERCASE_O -> "o"
                LOWERCASE_P -> "p"
                LOWERCASE_Q -> "q"
                LOWERCASE_R -> "r"
                LOWERCASE_S -> "s"
                LOWERCASE_T -> "t"
                LOWERCASE_U -> "u"
                LOWERCASE_V -> "v"
                LOWERCASE_W -> "w"
                LOWERCASE_X -> "x"
                LOWERCASE_Y -> "y"
                LOWERCASE_Z -> "z"
                UPPERCASE_A -> "A"
                UPPERCASE_B -> "B"
                UPPERCASE_C -> "C"
                UPPERCASE_D -> "D"
                UPPERCASE_E -> "E"
                UPPERCASE_F -> "F"
                UPPERCASE_G -> "G"
                UPPERCASE_H -> "H"
                UPPERCASE_I -> "I"
                UPPERCASE_J -> "J"
                UPPERCASE_K -> "K"
                UPPERCASE_L -> "L"
                UPPERCASE_M -> "M"
                UPPERCASE_N -> "N"
                UPPERCASE_O -> "O"
                UPPERCASE_P -> "P"
                UPPERCASE_Q -> "Q"
                UPPERCASE_R -> "R"
                UPPERCASE_S -> "S"
                UPPERCASE_T -> "T"
                UPPERCASE_U -> "U"
                UPPERCASE_V -> "V"
                UPPERCASE_W -> "W"
                UPPERCASE_X -> "X"
                UPPERCASE_Y -> "Y"
                UPPERCASE_Z -> "Z"
                N0 -> "0"
                N1 -> "1"
                N2 -> "2"
                N3 -> "3"
                N4 -> "4"
                N5 -> "5"
                N6 -> "6"
                N7 -> "7"
                N8 -> "8"
                N9 -> "9"
                SPACE -> " "
                DASH -> "-"
                COMMA -> ","
                SEMICOLON -> ";"
                COLON -> ":"
                APOSTROPHE -> "'"
                // The escape in the literal yields a single double-quote character, just as the
                // backslash branch yields a single backslash.
                QUOTATION -> "\""
                PLUS -> "+"
                EQUALS -> "="
                PAREN_LEFT -> "("
                PAREN_RIGHT -> ")"
                ASTERISK -> "*"
                AMPERSAND -> "&"
                CARET -> "^"
                PERCENT -> "%"
                DOLLAR -> "$"
                POUND -> "#"
                AT -> "@"
                EXCLAMATION -> "!"
                QUESTION_MARK -> "?"
                BACK_SLASH -> "\\"
                FORWARD_SLASH -> "/"
                CURLY_LEFT -> "{"
                CURLY_RIGHT -> "}"
                BRACKET_LEFT -> "["
                BRACKET_RIGHT -> "]"
                BAR -> "|"
                LESS_THAN -> "<"
                GREATER_THAN -> ">"
                UNDERSCORE -> "_"
                DOT -> "."
            }
        }
    }
}
