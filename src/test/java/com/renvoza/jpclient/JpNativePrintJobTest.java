/*
 * Checks the job that createPrintJob() returns when no host is given: its printer list and
 * property lists, the default printer's fonts, papers, trays and resolutions, the properties
 * openPrinter keeps, the lines written for a page to an output file, rising job ids and font
 * metrics. Each test builds a fresh job, and tests that set an output file read it back and match
 * its lines against the calls made.
 */
package com.renvoza.jpclient;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JpNativePrintJobTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The cast fails the test with a ClassCastException if the no-host job is of another type.
	 */
	static JpNativePrintJob job() {
		return (JpNativePrintJob) new JpPrintJobCreator().createPrintJob();
	}

	@Test
	public void enumPrintersGivesThePrintersAndTheDefault() {
		JpPrinterList printers = job().enumPrinters();
		assertEquals(2, printers.getPrinterCount());
		JpPrinter p = printers.getDefaultPrinter();
		assertEquals("Office Laser", p.getName());
		assertEquals("Office Laser 4", p.getType());
		assertEquals("LPT1:", p.getLocation());
		assertEquals("second floor", p.getComment());
	}

	@Test
	public void newPrinterListsHoldWhatTheNativeLayerFilled() {
		// Index 1 is the second printer listed; getPropertyLists() runs before the enumerations,
		// whose lists the assertions expect filled.
		JpPrinter draft = (JpPrinter) Collections.list(job().enumPrinters().listPrinters()).get(1);
		draft.getPropertyLists();
		assertEquals(List.of("Cassette", "Envelope"), Collections.list(draft.enumPaperTrays()));
		assertEquals(List.of("A4", "Comm10", "DL"), Collections.list(draft.enumPaperSizes()));
		assertEquals(List.of(150, 300), Collections.list(draft.enumResolutions()));
	}

	@Test
	public void jobListsAreTheDefaultPrinters() {
		JpNativePrintJob job = job();
		List<Object> fonts = Collections.list(job.getFonts().printerFonts());
		assertEquals(3 * 4 * 3, fonts.size());
		assertEquals(new Font("Serif", Font.PLAIN, 10), fonts.get(0));
		assertEquals(List.of("Letter", "Legal", "A4"), Collections.list(job.getPaperSizes().printerPapers()));
		assertEquals(List.of("Upper", "Lower", "Manual"), Collections.list(job.getPaperTrays().printerTrays()));
		assertEquals(List.of(300, 600), Collections.list(job.getResolutions().printerResolutions()));
		assertEquals("Office Laser 4", job.printerModelName());
		assertEquals("Office Laser 4 PostScript", job.printerProduct());
	}

	@Test
	public void openPrinterUsesThePropertiesTheDialogKept() throws Exception {
		File file = tmp.newFile("open.txt");
		JpNativePrintJob job = job();
		job.setOutputFile(file.getPath());
		// With an output file set the job reports 0; with none, as at the end of
		// jobIdRisesWithEachDocument, it reports 1.
		assertEquals(0, job.IsOutputToPrinter());
		JpPrinterProperties props = new JpPrinterProperties("Lower", "A4", 2, 600, 0.5, 3, 1, 4, 1, 9);
		assertTrue(job.openPrinter(new Frame(), props));
		assertEquals("A4", props.getPaperSize());
		assertTrue(job.openPrinter());
		// a null props keeps the stored ones for the next openPrinter()
		assertTrue(job.openPrinter(new Frame(), null));
		assertTrue(job.openPrinter());
		job.setMatch(1, 2, 3, 4);
		job.closePrinter();
		// Four openPrinter calls leave only two openPrinter lines, both with the properties built
		// above, so the null props did not replace them; the whole file is compared, so line count
		// and order both matter.
		assertEquals(List.of("openPrinter Lower A4 2 600 0.5 3 1 4 1 9", "openPrinter Lower A4 2 600 0.5 3 1 4 1 9",
				"setMatch 1 2 3 4", "closePrinter"),
				Files.readAllLines(file.toPath()));
	}

	@Test
	public void printedPageStandsInTheOutputFile() throws Exception {
		File file = tmp.newFile("page.txt");
		JpNativePrintJob job = job();
		job.setOutputFile(file.getPath());
		job.startDocument();
		job.startPage();
		Graphics g = job.getGraphics();
		g.setColor(Color.red);
		g.drawRect(10, 20, 30, 40);
		g.fillPolygon(new int[] {0, 10, 5}, new int[] {0, 0, 8}, 3);
		g.drawBytes("abcdef".getBytes(), 2, 3, 5, 6);
		Graphics sub = g.create(100, 200, 50, 60);
		sub.drawString("sub", 1, 2);
		g.drawImage(Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(2, 1, new int[] {0xff102030, 0xff405060}, 0, 2)), 7, 8, null);
		g.drawImage(Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(1, 1, new int[] {0, 0xff708090}, 1, 1)), 0, 0, null);
		job.endPage();
		job.endDocument();
		job.closePrinter();
		List<String> lines = Files.readAllLines(file.toPath());
		assertTrue(lines.get(0).startsWith("startDocument "));
		// contains ignores order. Offset 2 and length 3 of "abcdef" give "cde" at 5,6; the second
		// image, starting at offset 1 of its array, sends only the entry at index 1, four bytes
		// for one pixel.
		for (String line : new String[] {"setColor ffff0000", "drawRect 10 20 30 40", "fillPolygon 3 0 0 10 0 5 8",
				"drawString 5 6 cde", "setGCState 100 200 0 0 50 60 ffff0000 0 12 Helvetica", "drawString 1 2 sub",
				"imageDimensions 1 2 1", "imagePixels 1 0 0 2 1 1 3020100060504000", "imageComplete 1 3", "imagePixels 2 0 0 1 1 1 90807000", "endDocument"})
			assertTrue(line, lines.contains(line));
		assertTrue(lines.stream().anyMatch(l -> l.startsWith("drawImage 7 8 -1 -1 -1 -1 -1 -1 0 00000000 image=")));
	}

	@Test
	public void jobIdRisesWithEachDocument() {
		JpNativePrintJob job = job();
		job.startDocument();
		// The id reads "request id is N"; N is parsed so the next document can be checked for N +
		// 1.
		int first = Integer.parseInt(job.getJobId().substring("request id is ".length()));
		job.endDocument();
		job.startDocument();
		assertEquals("request id is " + (first + 1), job.getJobId());
		job.endDocument();
		assertEquals(1, job.IsOutputToPrinter());
	}

	@Test
	public void fontMetricsAndStringWidthComeFromTheFontSize() {
		JpNativePrintJob job = job();
		JpPrintGraphics g = job.getGraphics();
		FontMetrics fm = g.getFontMetrics(new Font("Serif", Font.PLAIN, 20));
		// Serif 20 gives ascent 16, descent 4, height 22, leading 2 and max advance 20, and "abc"
		// is 30 wide, 10 per character.
		assertEquals(16, fm.getAscent());
		assertEquals(4, fm.getDescent());
		assertEquals(22, fm.getHeight());
		assertEquals(2, fm.getLeading());
		assertEquals(20, fm.getMaxAdvance());
		assertEquals(30, fm.stringWidth("abc"));
		assertEquals(12, g.getFontMetrics().stringWidth("ab"));
	}
}
