/*
 * Generates addition problems for the math dismiss mode and tracks attempts. nextProblem keeps
 * returning the same problem until checkAnswer on it returns true, then makes a new one. Once the
 * caller has called incrementAttempts problemCount times, nextProblem returns null. Operand size
 * follows the difficulty level.
 */
package com.brivirel.myclockfree.dismiss.math;

import java.util.Random;

public class MathHelper {

    private final int problemCount;
    private final Level level;

    /**
     * Changed only by incrementAttempts; nextProblem reads it but never changes it.
     */
    private int attempts = 0;

    private Problem currentProblem = null;

    public MathHelper(MathSettings settings) {
        this.problemCount = settings.getProblemCount();
        this.level = Level.fromValue(settings.getDifficulty());
    }

    public Problem nextProblem() {
        // With a problem count of zero, the first call already returns null.
        if (attempts >= problemCount) return null;

        // The current problem is kept until it has been answered correctly
        if (currentProblem == null || currentProblem.isCorrect()) {
            // Both operands use the same range: EASY 1 to 9, MEDIUM 10 to 99, HARD 100 to 999. A
            // HARD sum therefore lies between 200 and 1998.
            int start = level == Level.HARD ? 100 : level == Level.MEDIUM ? 10 : 1;
            int end = level == Level.HARD ? 999 : level == Level.MEDIUM ? 99 : 9;
            int arg1 = randomInRange(start, end);
            int arg2 = randomInRange(start, end);
            currentProblem = new Problem(String.format("%d + %d", arg1, arg2), arg1 + arg2);
        }
        return currentProblem;
    }

    public void incrementAttempts() {
        attempts++;
    }

    public Level getLevel() {
        return level;
    }

    public int getProblemCount() {
        return problemCount;
    }

    public int getAttempts() {
        return attempts;
    }

    private static int randomInRange(int min, int max) {
        // Both bounds are inclusive. For 1 and 9, nextInt(9) gives 0 to 8, and adding 1 gives 1 to
        // 9.
        return (new Random()).nextInt((max - min) + 1) + min;
    }

    public class Problem {

        private final String expression;
        private final int answer;
        private boolean correct = false;

        public Problem(String expression, int answer) {
            this.correct = false;
            this.expression = expression;
            this.answer = answer;
        }

        public String getExpression() {
            return expression;
        }

        public boolean checkAnswer(int value) {
            // Each call overwrites the flag, so a wrong answer given after a right one makes the
            // problem count as unsolved again.
            correct = answer == value;
            return correct;
        }

        public boolean isCorrect() {
            return correct;
        }

    }


    public enum Level {
        EASY(0),
        MEDIUM(1),
        HARD(2);

        private final int value;

        private Level(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Only 0 and 1 map to EASY and MEDIUM; any other value, such as 5 or -1, gives HARD.
         */
        public static Level fromValue(int value) {
            return value == EASY.value ? EASY :
                    value == MEDIUM.value ? MEDIUM : HARD;
        }
    }
}
