/*
 * Writes the decimal digits of an int right-aligned into an int or char array and returns where
 * the leading digit starts.
 */
package com.melverio.game.util;

public class DigitUtil {
    /**
     * 将int转换数组，表示每一位  
     * 
     */
    public static int intToDigits(int num, int[] digits, int numOfDigits) {
        // Fills slots from numOfDigits-1 leftwards and leaves slots left of the leading digit
        // untouched. For example, 407 with 5 slots writes 4, 0, 7 into slots 2 to 4 and returns 2,
        // while 0 returns 4. Digits that do not fit are dropped, and 0 is returned.
        int ones = num % 10;
        digits[numOfDigits - 1] = ones;
        int i = num - ones;
        int lastdiv = 10;
        int divisor = 100;
        int j = numOfDigits - 2;
        for (; j >= 0; j--) {
            if (i < lastdiv) {
                break;
            }
            int placeValue = i % divisor;
            digits[j] = placeValue / lastdiv;
            i -= placeValue;
            lastdiv = divisor;
            divisor *= 10;
        }
        return ++j;
    }

    public static int intToDigits(int num, int[] digits) {
        return intToDigits(num, digits, digits.length);
    }

    public static int intToChar(int num, char[] digits) {
        int numOfDigits = digits.length;
        int ones = num % 10;
        // Produces the same digits as intToDigits over the whole array, offset by 48 to the ASCII
        // characters '0' to '9'.
        digits[numOfDigits - 1] = (char) (ones + 48);
        int i = num - ones;
        int lastdiv = 10;
        int divisor = 100;
        int j = numOfDigits - 2;
        for (; j >= 0; j--) {
            if (i < lastdiv) {
                break;
            }
            int placeValue = i % divisor;
            digits[j] = (char) (placeValue / lastdiv + 48);
            i -= placeValue;
            lastdiv = divisor;
            divisor *= 10;
        }
        return ++j;
    }

}
