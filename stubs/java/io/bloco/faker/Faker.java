// Stand-in for the Faker library (io.bloco.faker, not served by any registry): made-up cities, departments and
// sentences picked at random from small word lists.
package io.bloco.faker;

import java.util.Random;

/**
 * Picks values from short built-in word lists shared through one Random, unlike the Faker library,
 * which draws them from much larger locale data.
 */
public class Faker {

    private static final Random RANDOM = new Random();

    public final Address address = new Address();
    public final Commerce commerce = new Commerce();
    public final Lorem lorem = new Lorem();

    private static String pick(String[] words) {
        return words[RANDOM.nextInt(words.length)];
    }

    public static class Address {

        private static final String[] PREFIXES = {"North", "South", "East", "West", "New", "Lake", "Port", "Fort"};
        private static final String[] NAMES = {"Ridge", "Haven", "Field", "Brook", "Hill", "Dale", "Wood", "Stone"};
        private static final String[] SUFFIXES = {"ton", "ville", "burg", "side", "port", "town", "ford", ""};

        public String city() {
            return pick(PREFIXES) + " " + pick(NAMES) + pick(SUFFIXES);
        }
    }

    public static class Commerce {

        private static final String[] DEPARTMENTS = {"Books", "Clothing", "Electronics", "Garden", "Grocery",
                "Health", "Home", "Kids", "Music", "Outdoors", "Shoes", "Sports", "Tools", "Toys", "Beauty"};

        public String department() {
            return pick(DEPARTMENTS);
        }
    }

    public static class Lorem {

        private static final String[] WORDS = {"lorem", "ipsum", "dolor", "sit", "amet", "consectetur",
                "adipiscing", "elit", "sed", "do", "eiusmod", "tempor", "incididunt", "ut", "labore", "et",
                "dolore", "magna", "aliqua", "enim", "minim", "veniam", "quis", "nostrud"};

        /** Four to eight words, the first capitalised, ending with a full stop. */
        public String sentence() {
            int count = 4 + RANDOM.nextInt(5);
            StringBuilder sentence = new StringBuilder();
            for (int i = 0; i < count; i++) {
                sentence.append(i == 0 ? "" : " ").append(pick(WORDS));
            }
            sentence.setCharAt(0, Character.toUpperCase(sentence.charAt(0)));
            return sentence.append('.').toString();
        }
    }
}
