/*
 * A scene2d Label whose text is formatted from a LocalizationKey and optional arguments. The text
 * can be split into a limited number of lines with hyphenation, forced to upper or lower case, and
 * scaled to fit the width. setText is overridden to send text through the case options or
 * buildWrappedText. sizeChanged calls refit, so any resize re-runs fitting and wrapping.
 * fitToWidth measures with a shared GlyphLayout and picks a scale between 0.75 and 1, falling back
 * to two lines. Every scale goes through setFontScale, which multiplies it by the font's original
 * scaleX.
 */
package app.ads;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.util.Locale;

import app.assets.GameResourceManager.FontType;
import app.text.LocalizationKey;
import app.text.TextFormatter;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.MathUtils;

public class WrappingLabel extends Label {

    /**
     * Key the text is formatted from on every rebuild.
     */
    private LocalizationKey textSource;
    /**
     * True only when lineLimit is above 1, as set by setLineLimit.
     */
    private boolean wrapEnabled = false;
    private boolean fitting = false;

    private int prevMinInt = Integer.MIN_VALUE;
    private float baseScale = 1.f;
    private boolean fitted = false;

    private boolean uppercase = false;
    private boolean lowercase = false;
    private boolean isDropFont = false;
    /**
     * When false, canHyphenate refuses every word, so long words move whole to the next line.
     */
    private boolean hyphenate = true;

    private Object[] arguments;
    /**
     * Arguments formatted with textSource on each rebuild; getArguments returns this array.
     */
    private Object[] textArguments;

    /**
     * Maximum number of lines; 0 or 1 means no wrapping.
     */
    private int lineLimit;
    /**
     * The font's scaleX at construction, applied as a factor to every scale set here.
     */
    private float skinScale;
    /**
     * Bitmap size recorded by LabelFactory; fitToWidth treats size 40 specially.
     */
    private int fontSize;

    /**
     * Reused for all text measurement and created on first use.
     */
    private GlyphLayout layout;

    private FontType fontStyle;

    /** Set by setFontScale; until then the label draws at its font's own scale. */
    private boolean fontScaled;


    public WrappingLabel(LocalizationKey textSource, LabelStyle style) {
        super(TextFormatter.format(textSource), style);
        this.textSource = textSource;
        // Recorded before any setFontScale, so later scales are relative to the font's own scale.
        this.skinScale = style.font.getData().scaleX;
    }

    /**
     * Arguments are kept so each rebuild formats the key with them.
     */
    public WrappingLabel(LocalizationKey textSource, LabelStyle style, Object... arguments) {
        super(TextFormatter.format(textSource, arguments), style);
        this.textSource = textSource;
        this.textArguments = arguments;
        this.skinScale = style.font.getData().scaleX;
    }

    /**
     * Latin and Cyrillic vowels, compared in lower case; y counts as a vowel.
     */
    private boolean isVowel(char c) {
        String vowels = "aeiouyиыеэаяоёую";
        return vowels.indexOf(Character.toLowerCase(c)) != -1;
    }

    /**
     * Bracketed markup is stripped first. A word that splits into exactly two parts at dashes is
     * not hyphenated again: "well-known" gives false, while "robot" gives true when hyphenation is
     * on.
     */
    private boolean canHyphenate(String text) {
        String cleanText = text.replaceAll("\\[.*?\\]", "");
        String[] splitLine = cleanText.split("-");
        return splitLine.length != 2 && hyphenate;
    }

    public boolean isWrapping() {
        return wrapEnabled;
    }

    public boolean isFitting() {
        return fitting;
    }

    public void refit() {
        updateFit(false);
    }

    public void setFitting(boolean fitting) {
        this.fitting = fitting;
    }

    /** An inactive label is drawn at half opacity, as on a button that cannot be used now. */
    public void setActive(boolean active) {
        getColor().a = active ? 1f : 0.5f;
    }

    public void clearFitted() {
        fitted = false;
    }

    public void setFontSize(int size) {
        fontSize = size;
    }

    public void setFontStyle(FontType fontStyle) {
        this.fontStyle = fontStyle;
    }

    public void setHyphenation(boolean enabled) {
        this.hyphenate = enabled;
    }

    private GlyphLayout getLayout() {
        if (layout == null) {
            layout = new GlyphLayout();
        }
        return layout;
    }

    /**
     * Every scale set on this label is multiplied by skinScale, e.g. skinScale 0.5 and setFontScale(1.2)
     * passes 0.6. setBaseScale and fitToWidth both go through here.
     */
    @Override
    public void setFontScale(float scale) {
        super.setFontScale(skinScale * scale);
        fontScaled = true;
    }

    /**
     * Words holding a color tag such as [#ffffff] are never split. Otherwise the search starts a
     * third of the way in and returns the first vowel followed by any non-vowel. For "robotopia"
     * it starts at index 3, finds 'o' before 't' and returns 3, giving "robo-topia". Returns -1
     * when nothing matches.
     */
    private int findHyphenIndex(String word) {
        if (word.matches(".*\\[\\#.*\\].*")) {
            return -1;
        }
        for (int i = word.length() / 3; i < word.length()-1; i++) {
            if (isVowel(word.charAt(i)) && !isVowel(word.charAt(i + 1))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Picks the longest line by character count, the first one on ties, and trims it; text without
     * newlines comes back whole.
     */
    private String longestLine(String text) {
        String[] lines = text.split("\n");
        int longestLineIndex = 0;
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].length() > lines[longestLineIndex].length()) {
                longestLineIndex = i;
            }
        }
        return lines[longestLineIndex].trim();
    }

    public Object[] getArguments() {
        return textArguments;
    }

    public int getFontSize() {
        return fontSize;
    }

    public FontType getFontStyle() {
        return fontStyle;
    }

    public LocalizationKey getTextSource() {
        return textSource;
    }

    // Splits the text into at most lineLimit lines, hyphenating a word that does not fit on its own line
    private String buildWrappedText() {
        String rawText = TextFormatter.format(textSource, textArguments);

        if (uppercase) {
            rawText = rawText.toUpperCase(Locale.US);
        } else if (lowercase) {
            rawText = rawText.toLowerCase(Locale.US);
        }

        // Zero or one line means the text stays unwrapped.
        if (lineLimit <= 1) {
            return rawText;
        }

        // Before layout the width is 0; a later resize rewraps the text through sizeChanged.
        if (getWidth() == 0) {
            return rawText;
        }

        // Words are split on single spaces only, so a newline already in the text stays inside a
        // word.
        String[] words = rawText.split(" ");
        StringBuilder builtText = new StringBuilder();

        StringBuilder currentLine = new StringBuilder();
        boolean currentWordUsed = false;
        int currentCutIndex = 0;
        // Layout widths come out at the font's own scale, so they are multiplied by the label's
        // scale over that. For example, 0.6 on a font at 0.5 gives 1.2; before any setFontScale
        // the ratio is 1.
        float drawScale = fontScaled ? getFontScaleX() / getStyle().font.getData().scaleX : 1f;

        // One pass per output line. The last pass never breaks, so all remaining words land on the
        // final line, where the ellipsis from setLineLimit can cut them.
        for (int iL = 0; iL < lineLimit; iL++) {
            currentLine.setLength(0);

            // The second half of a word hyphenated on the previous line opens this line.
            if (currentWordUsed) {
                String[] prevHyphenated = words[currentCutIndex].split("-");
                currentLine.append(prevHyphenated[1]);
                currentLine.append(" ");
                currentCutIndex++;
                currentWordUsed = false;
            }
            final int startCutIndex = currentCutIndex;
            boolean lineBroken = false;
            for (int i = currentCutIndex; i < words.length; i++) {
                final String currentWord = words[i];

                currentLine.append(currentWord);
                currentLine.append(" ");
                getLayout().setText(getStyle().font, currentLine.toString());
                // The line overflows once this word is added; the last allowed line is never
                // broken.
                if (getLayout().width * drawScale > getWidth() && iL < lineLimit - 1) {
                    // The line as it was before the overflowing word.
                    StringBuilder lineBreakCandidate = new StringBuilder(currentLine.substring(0, currentLine.length() - currentWord.length() - 1));

                    // Only a line's first word is hyphenated here, so a word too long to fit alone
                    // gets split; a later word moves to the next line whole unless it already
                    // holds one dash.
                    if (i == startCutIndex && canHyphenate(currentWord)) {
                        int hyphenIndex = findHyphenIndex(currentWord);
                        if (hyphenIndex > 0) {
                            words[i] = currentWord.substring(0, hyphenIndex + 1) + "-" + currentWord.substring(hyphenIndex + 1);
                        }
                    }
                    String[] hyphenated = words[i].split("-");
                    // The first part of a word with exactly one dash may stay on this line if the
                    // result is at most 10% over the width.
                    if (hyphenated.length == 2) {
                        String adjustedCandidate = lineBreakCandidate + " " + hyphenated[0] + "-";
                        if (lineBreakCandidate.length() == 0) {
                            adjustedCandidate = adjustedCandidate.trim();
                        }
                        getLayout().setText(getStyle().font, adjustedCandidate);
                        if (getLayout().width * drawScale < getWidth() * 1.1f) {
                            lineBreakCandidate.append(" ");
                            lineBreakCandidate.append(hyphenated[0]);
                            lineBreakCandidate.append("-");
                            currentWordUsed = true;
                        }
                    }
                    if (!currentWordUsed) {
                        // A dash added above but not used is taken out again.
                        words[i] = currentWord;
                    }

                    // With an empty candidate nothing is added, but the pass still counts toward
                    // lineLimit and the next pass starts at the same word.
                    if (lineBreakCandidate.length() != 0) {
                        builtText.append(lineBreakCandidate.toString().trim());
                        builtText.append("\n");
                    }
                    // The next line resumes at this word, or at its second half when
                    // currentWordUsed is set.
                    currentCutIndex = i;
                    lineBroken = true;
                    break;
                }
            }
            // Every remaining word fit, so currentLine already holds the final line.
            if (!lineBroken) {
                break;
            }
        }

        builtText.append(currentLine.toString().trim());

        return builtText.toString().trim();
    }

    /**
     * Clears uppercase, since the two options exclude each other, and redraws at once.
     */
    public void setLowercase() {
        this.lowercase = true;
        this.uppercase = false;
        setText(TextFormatter.format(getTextSource(), getArguments()).toLowerCase(Locale.US));
    }

    /**
     * Fitting runs first because fitToWidth can switch to two lines. Wrapping labels are then
     * rewrapped, except fitting ones allowing more than two lines, which keep their text.
     */
    public void updateFit(boolean refit) {
        if (fitting) {
            if (refit) {
                fitted = false;
            }
            fitToWidth();
        }
        if (wrapEnabled) {
            if (fitting  && lineLimit > 2) {
                return;
            } else {
                refreshText();
            }
        }
    }

    /**
     * Applies the scale at once and keeps it as fitToWidth's starting scale; a value of 0 or less
     * makes fitToWidth do nothing.
     */
    public void setBaseScale(float baseScale) {
        setFontScale(baseScale);
        this.baseScale = baseScale;
    }

    /**
     * The ellipsis cuts text that still runs past the last line, and wrapping is redone at once.
     */
    public void setLineLimit(int lineLimit) {
        this.lineLimit = lineLimit;
        wrapEnabled = lineLimit > 1;
        setEllipsis(true);
        refreshText();
    }

    public void setTextSource(LocalizationKey textKey) {
        textSource = textKey;
        setText(TextFormatter.format(textKey));
    }

    public void setTextSource(LocalizationKey textKey, Object... arguments) {
        this.textSource = textKey;
        // Null or empty arguments go to the single-key overload, which leaves textArguments as
        // they were.
        if (arguments == null || arguments.length == 0) {
            setTextSource(textKey);
            return;
        }
        this.textArguments = arguments;
        setText(TextFormatter.format(textKey, arguments));
    }

    /**
     * Formats the current key again with the new arguments.
     */
    public void setArguments(Object... arguments) {
        setTextSource(textSource, arguments);
        this.arguments = arguments;
    }

    public void setUppercase() {
        this.uppercase = true;
        this.lowercase = false;
        setText(TextFormatter.format(getTextSource(), getArguments()).toUpperCase(Locale.US));
    }

    /**
     * In upper or lower case mode the given text is shown in that case without wrapping. Otherwise
     * the given text is not used; the label shows buildWrappedText, so text changes must go
     * through the key and arguments.
     */
    @Override
    public void setText(CharSequence newText) {
        if (uppercase) {
            super.setText(newText.toString().toUpperCase(Locale.US));
        } else if (lowercase) {
            super.setText(newText.toString().toLowerCase(Locale.US));
        } else {
            super.setText(buildWrappedText());
        }
    }

    /**
     * Single-line labels keep their text; others are split into lines again from key and arguments
     * at the current width.
     */
    public void refreshText() {
        if (lineLimit <= 1) {
            return;
        }
        setText(buildWrappedText());
    }

    /**
     * Fitting and wrapping both depend on the width, so every resize redoes them.
     */
    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        refit();
    }


    /**
     * Does nothing for a base scale of 0 or less, an EMPTY key without arguments, or zero width.
     */
    public void fitToWidth() {
        if (baseScale <= 0) {
            return;
        }
        if (textSource == LocalizationKey.EMPTY && textArguments == null) {
            return;
        }
        if (getWidth() == 0) {
            return;
        }
        // Each fit starts from one line at the base scale; lineLimit is set directly, so no rewrap
        // runs here.
        lineLimit = 1;
        setFontScale(baseScale);

        String textToFit = TextFormatter.format(textSource, textArguments);

        if (uppercase) {
            textToFit = textToFit.toUpperCase(Locale.US);
        } else if (lowercase) {
            textToFit = textToFit.toLowerCase(Locale.US);
        }

        setText(textToFit);
        getLayout().setText(getStyle().font, textToFit);

        // The scale that makes the text fill 80% of the width: width 200 with text 320 wide gives
        // 0.5.
        float selectedScale = (getWidth() * 0.8f) / getLayout().width;

        // Below 0.75 the text cannot fit on one line at the smallest scale. The label then goes to
        // two lines and takes the smaller of two scales: the widest line against the full width,
        // and the whole text against 80% of the height.
        if (selectedScale < 0.75f) {
            // lineLimit is always 1 at this point, so this always switches to two lines.
            if (lineLimit <= 2) {
                setLineLimit(2);
            }

            // Size 40 labels with a base scale of 0.75 or less keep the two lines at the base
            // scale without rescaling.
            if (baseScale <= 0.75 && fontSize == 40) {
                return;
            }

            String textToFormat = getText().toString();

            getLayout().setText(getStyle().font, longestLine(textToFormat));

            float scaleByWidth = getWidth() / getLayout().width;

            getLayout().setText(getStyle().font, textToFormat);
            float scaleByHeight = (getHeight() * 0.8f) / getLayout().height;

            selectedScale = Math.min(scaleByWidth, scaleByHeight);
        }

        // Clamped to 0.75..1 and rounded to two decimals before setFontScale multiplies it by
        // skinScale: 0.5 becomes 0.75, and 0.8333 becomes 0.83.
        setFontScale((float) (Math.round(MathUtils.clamp(selectedScale, 0.75f, 1f) * 100)) / 100f);

        fitted = true;


    }
}
