/*
 * Rewrites a TextView's text so that each wrapped line of a paragraph is padded with extra spaces
 * to roughly fill textWidth, measured with the view's own paint. justifyText splits the text into
 * paragraphs, wrapWords breaks each one greedily and passes every full line to justifyLine, and
 * the pieces are rejoined and set back on the view; the last line of each paragraph stays
 * unpadded.
 */
package app.stock;

import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.ArrayList;

public class TextJustifier {
	public static void justifyText(TextView view, float textWidth) {
		String fullText = view.getText().toString();
		
		TextPaint paint = view.getPaint();
		
		ArrayList<String> lines = new ArrayList<String>();
		lines = splitLines(fullText, view);
		
		String resultText = "";
		
		for (int i = 0; i < lines.size(); i++) {
			String lineText = lines.get(i).trim();
			ArrayList<String> words = wrapWords(lineText, paint, textWidth);
			
			String justWords = TextUtils.join(" ", words);
			// wrapWords builds lines that begin with a space, and these calls strip that leading
			// whitespace.
			justWords = justWords.replaceFirst("\\s*", "");
			
			resultText += justWords.replaceFirst("\\s*", "")+"\n";

			
		}
		
		view.setText(resultText);
	}

	public static ArrayList splitLines(String text, TextView view) {
		ArrayList<String> lines = new ArrayList<String>();
		
		// Runs of newlines collapse, so blank lines between paragraphs are dropped.
		String[] arrayLines = text.split("\\n+");
		for (String line : arrayLines) {
			lines.add(line);
		}
		
		return lines;
	}

	private static ArrayList wrapWords(String line, Paint paint, float textWidth) {
		String[] words = line.split("\\s");
		ArrayList<String> lines = new ArrayList<String>();
		
		String lineTmp = "";
		for (String word : words) {
			float wordWidth = paint.measureText(lineTmp + " " + word);
			
			if (wordWidth <= textWidth) { // Add words
				lineTmp = lineTmp + " " + word;
			} else { // Add lines and Justify
				// The pad count is the leftover width divided by the width of one space,
				// truncated.
				String lineJustified = justifyLine(lineTmp, (int) ((textWidth - paint.measureText(lineTmp)) / paint.measureText(" ")));
				lines.add(lineJustified);
				lineTmp = word;
			}
		}
		
		lines.add(lineTmp);
		
		return lines;
	}

	private static String justifyLine(String line, int spaces) {
		String[] words = line.split("\\s");

		// 每轮给每个间隔加一个空格，剩余的空格留给前面的词
		String spacesSlot = " ";
		// With three words and spaces 5, two rounds widen the slot to three spaces and leave 1, so
		// the first word gets four spaces after it and the others three.
		for (; words.length > 1 && spaces >= words.length - 1; spaces -= words.length - 1) {
			spacesSlot += " ";
		}

		String justifiedLine = "";
		int index = 0;
		for (String word : words) {
			if (index < spaces)
				justifiedLine += word + " " + spacesSlot;
			else
				justifiedLine += word + spacesSlot;
			index++;
		}
		return justifiedLine;
	}
}
