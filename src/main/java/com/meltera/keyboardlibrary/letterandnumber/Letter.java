package com.meltera.keyboardlibrary.letterandnumber;

/**
 * Key labels. LetterGridView shuffles numberArray and letterArray in place.
 */
public class Letter {
    public static String[] numberArray = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
    public static String[] letterArray = {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m",
            "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z"};
    // [0] switches to the number board, [2] to the letter board
    public static String[] functionKeyLetterKeyboardArray = {"123", "空格", "ABC"};
    // [1] is the delete key
    public static String[] functionKeyShiftDeleteArray = {"↑", "删除"};
}
