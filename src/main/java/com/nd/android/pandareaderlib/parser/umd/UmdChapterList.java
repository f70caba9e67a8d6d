package com.nd.android.pandareaderlib.parser.umd;

import java.util.ArrayList;

/**
 * The chapters of a UMD book, in file order.
 */
public class UmdChapterList extends ArrayList<UmdChapterList.Chapter> {

    public static class Chapter {
        private final String name;

        /**
         * Package-private: chapters are created only within this package.
         */
        Chapter(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
