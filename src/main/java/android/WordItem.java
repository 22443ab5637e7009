/*
 * Holds one word of the puzzle: its text, row and column, direction, found, selected and hinted
 * flags, an index and an optional view. compareTo sorts items alphabetically using the collation
 * rules of the app's saved language. equals returns true when the two texts match in reverse or
 * either text contains the other or its reverse; otherwise it compares position, direction and
 * text. hashCode is constant, which agrees with that loose equality but puts every item in one
 * hash bucket.
 */
package android;

import android.content.Context;
import android.view.View;

import java.text.Collator;
import java.util.Locale;

import virtues.ag.puzzle.wordsearch.R;

/**
 * Raw Comparable, so compareTo casts its argument; comparing with anything other than a WordItem
 * throws ClassCastException.
 */
public class WordItem implements Comparable{
    private String word;
    private int x;
    private int y;
    private Direction direction;
    private boolean found;
    private boolean selected;
    private boolean hinted;
    private int index;
    private Context context;
    public View view;

    public boolean isHighlighted;

    @Override
    public int compareTo(Object o) {
        return compareByLocale((WordItem)o);
    }

    /**
     * The row comes before the column in the arguments, the reverse of the field order.
     */
    public WordItem(String word, int y, int x, Direction direction, Context context) {
        this.word = word;
        this.x = x;
        this.y = y;
        this.direction = direction;
        this.context = context;
        this.found = false;
        this.selected = false;
        this.hinted = false;
    }

    /**
     * Reads the language preference and gets a Collator on every comparison. If the lookup fails,
     * it falls back to English instead of breaking the sort.
     */
    public int compareByLocale(WordItem other) {

        String lang;
        Locale locale;
        try{
            lang = Prefs.getString(context,context.getResources().getString(R.string.pref_key_language),"en");
            locale = new Locale(lang);
        }
        catch (Exception ex){
            locale = Locale.ENGLISH;
        }


        // Both words are lowercased in the same locale before collation, so "apple" and "Banana"
        // are ordered by their letters, not by case; a null word throws.
        return Collator.getInstance(locale).compare(this.word.toLowerCase(locale),other.getWord().toLowerCase(locale));

    }


    public void setDirection(Direction newDirection) {
        direction = newDirection;
    }
    public void setX(int column) {
        x = column;
    }
    public void setY(int row) {
        y = row;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }



    public String getWord() {
        return word;
    }

    public int getY() {
        return y;
    }

    public int getX() {
        return x;
    }

    public Direction getDirection(){
        return direction;
    }

    public boolean isFound() {
        return found;
    }

    public void setFound(boolean found) {
        this.found = found;
    }


    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isHinted() {
        return hinted;
    }

    public void setHinted(boolean hinted) {
        this.hinted = hinted;
    }

    @Override
    public int hashCode() {
        // A constant hash means equal items always share a hash, as equals requires, but HashSet
        // and HashMap lookups search a single bucket.
        return 0;
    }

    @Override
    public String toString() {
        return this.getWord() + ", x:" + this.getX() + ", y:"
                + this.getY();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        WordItem other = (WordItem) obj;
        // The text checks run first and return true early, whatever the positions: "CAT" equals
        // "TAC" because the reverse matches, and equals "SCATTER" because that word contains it.
        String reversedWord = new StringBuilder(other.word).reverse()
                .toString();
        if (this.word.equals(reversedWord)) {
            return true;
        }

        if (this.word.contains(other.word)) {
            return true;
        }

        if (other.word.contains(this.word)) {
            return true;
        }

        // Also matches when one word contains the reverse of the other: "TACO" contains "TAC", so
        // it equals "CAT".
        if (this.word.contains(reversedWord)) {
            return true;
        }

        if (other.word.contains(new StringBuilder(this.word).reverse()
                .toString())) {
            return true;
        }

        if (x != other.x) {
            return false;
        }
        if (direction != other.direction) {
            return false;
        }
        if (y != other.y) {
            return false;
        }
        if (word == null) {
            if (other.word != null) {
                return false;
            }
        } else if (!word.equals(other.word)) {
            return false;
        }
        return true;
    }


}
