/*
 * Runs JpNetworkPrintJob against a Jprinterd started once for the class on a free port, with its
 * document files in a class-wide temporary folder. Each test opens its own connection through
 * createPrintJob(host, port), draws or queries, and then checks the reply values or the text lines
 * the server wrote, found through the path in the job id or through the job's output file. The
 * dialog tests call openPrinter on another thread, find the shown dialog and press its controls
 * with Robot, so they need a real display.
 */
package com.renvoza.jpclient;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jprinterd.Jprinterd;

public class JpNetworkPrintJobTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Class-wide because the server, and the folder it writes into, outlive each single test.
	 */
	@ClassRule
	public static TemporaryFolder output = new TemporaryFolder();

	static Jprinterd server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the socket pick any free port, which getPort() then reports; the printers
		// file is read relative to the working directory.
		server = new Jprinterd(0, new File("stubs/jprinterd/printers.txt"), output.getRoot());
		server.start();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	static JpNetworkPrintJob job() {
		return (JpNetworkPrintJob) new JpPrintJobCreator().createPrintJob("localhost", server.getPort());
	}

	static List<Object> list(Enumeration e) {
		return Collections.list(e);
	}

	/** The lines written for the document that the job id names: "... (path)". */
	static List<String> printed(String jobId) throws Exception {
		// The job id looks like "request id is office-3 (/abs/path)": the path is taken from after
		// the first '(' up to the closing ')' at the end.
		return Files.readAllLines(new File(jobId.substring(jobId.indexOf('(') + 1, jobId.length() - 1)).toPath());
	}

	@Test
	public void discoveryFindsTheServer() throws Exception {
		// The property stays set for the rest of this JVM. The server answers on UDP 5309 only if
		// start() could bind that port; otherwise it prints an error and this test fails.
		System.setProperty("jpclient.broadcast", "localhost");
		List<Object> servers = list(new JpPrintJobCreator().enumJpServers().listServers());
		assertTrue(servers.toString(), servers.contains(java.net.InetAddress.getLocalHost().getHostName()));
	}

	@Test
	public void createPrintJobShakesHands() throws Exception {
		JpNetworkPrintJob job = job();
		assertEquals("JpS 1.0.0.0 stand-in", job.getServerVersion());
		assertEquals(server.getPort(), job.getServerPort());
		assertTrue(job.closePrinter());
		// Opening and closing a socket gives a port with nothing listening, so createPrintJob must
		// return null there rather than throw.
		java.net.ServerSocket closed = new java.net.ServerSocket(0);
		closed.close();
		assertNull(new JpPrintJobCreator().createPrintJob("localhost", closed.getLocalPort()));
	}

	@Test
	public void enumPrintersGivesThePrintersAndTheDefault() {
		JpNetworkPrintJob job = job();
		JpPrinterList printers = job.enumPrinters();
		assertEquals(3, printers.getPrinterCount());
		JpPrinter p = printers.getDefaultPrinter();
		// The server splits "office on lp0:" at " on ": the part after, "lp0:", comes back as the
		// type and the part before, "office", as the comment.
		assertEquals("office on lp0:", p.getName());
		assertEquals("lp0:", p.getType());
		assertEquals("office", p.getComment());
		List<Object> all = list(printers.listPrinters());
		assertEquals("file on FILE:", ((JpPrinter) all.get(2)).getName());
		job.closePrinter();
	}

	@Test
	public void printerPropertyListsComeFromItsEntry() {
		JpNetworkPrintJob job = job();
		JpPrinter draft = (JpPrinter) list(job.enumPrinters().listPrinters()).get(1);
		// The server reads the printer name from the line after GETPROPERTYLISTS and sends all
		// three lists uncapped.
		draft.getPropertyLists();
		assertEquals(List.of("Cassette", "Envelope"), list(draft.enumPaperTrays()));
		assertEquals(List.of("Letter", "A4", "Comm10", "DL"), list(draft.enumPaperSizes()));
		assertEquals(List.of(150, 300), list(draft.enumResolutions()));
		job.closePrinter();
	}

	@Test(timeout = 10000)
	public void propertyListsPastTheirMaximumAreReadToTheEnd() throws Exception {
		StringBuilder names = new StringBuilder("T0");
		for (int i = 1; i < 51; i++)
			names.append(",T").append(i);
		File printers = tmp.newFile("printers.txt");
		// Fields are name|model|product|trays|sizes|resolutions: 51 tray and size names, T0 to
		// T50, and 11 resolutions, all sent in full.
		Files.writeString(printers.toPath(), "big on lp0:|Big|Big PS|" + names + "|" + names + "|1,2,3,4,5,6,7,8,9,10,11\n");
		Jprinterd big = new Jprinterd(0, printers, tmp.newFolder());
		big.start();
		JpNetworkPrintJob job = (JpNetworkPrintJob) new JpPrintJobCreator().createPrintJob("localhost", big.getPort());
		JpPrinter p = job.enumPrinters().getDefaultPrinter();
		p.getPropertyLists();
		// The job keeps 50, 50 and 10, so it drops the surplus; printerModelName then giving "Big"
		// shows that the dropped entries were still read and the next reply starts where it
		// should.
		assertEquals(50, list(p.enumPaperTrays()).size());
		assertEquals(50, list(p.enumPaperSizes()).size());
		assertEquals(10, list(p.enumResolutions()).size());
		assertEquals("Big", job.printerModelName());
		job.closePrinter();
		big.stop();
	}

	@Test(timeout = 10000)
	public void jobListsAreTheDefaultPrintersUntilOpenPrinterChooses() {
		JpNetworkPrintJob job = job();
		List<Object> fonts = list(job.getFonts().printerFonts());
		// 5 families times 4 styles times 6 sizes, 120 fonts, matching the server's FAMILIES and
		// SIZES; the first is Dialog plain 8 and the last Serif bold italic 24.
		assertEquals(5 * 4 * 6, fonts.size());
		assertEquals(new Font("Dialog", Font.PLAIN, 8), fonts.get(0));
		assertEquals(new Font("Serif", Font.BOLD | Font.ITALIC, 24), fonts.get(fonts.size() - 1));
		// the list fills up on the ninth call, and the rest of that reply is still read
		for (int i = 0; i < 8; i++)
			job.getFonts();
		// These lists come from the server's default printer, since nothing has chosen another
		// yet.
		assertEquals(List.of("Letter", "Legal", "A4"), list(job.getPaperSizes().printerPapers()));
		assertEquals(List.of("Upper", "Lower", "Manual"), list(job.getPaperTrays().printerTrays()));
		assertEquals(List.of(300, 600), list(job.getResolutions().printerResolutions()));
		assertEquals("Office Laser 4", job.printerModelName());
		assertEquals("Office Laser 4 PostScript", job.printerProduct());
		job.closePrinter();
	}

	@Test
	public void openPrinterWithOutputFileSendsPropertiesAndMatch() throws Exception {
		File file = tmp.newFile("out.txt");
		JpNetworkPrintJob job = job();
		job.setOutputFile(file.getPath());
		assertTrue(job.openPrinter());
		// With the output file set before openPrinter, the job reports file output, 0.
		assertEquals(0, job.IsOutputToPrinter());
		job.setNewProperties(new JpPrinterProperties("Lower", "A4", 2, 600, 0.5, 3));
		job.setMatch(1, 2, 3, 4);
		job.startDocument();
		job.startPage();
		job.endPage();
		job.endDocument();
		// In file mode the server writes no request id after ENDDOC, so there is no job id.
		assertNull(job.getJobId());
		job.closePrinter();
		List<String> lines = Files.readAllLines(file.toPath());
		// The six constructor arguments arrive as "Lower A4 600 2 0.5 3": the third argument, 2,
		// is sent after 600.
		assertTrue(lines.get(0), lines.get(0).endsWith("properties=Lower A4 600 2 0.5 3 match=1 2 3 4"));
		assertEquals(List.of("STARTPAGE 1", "ENDPAGE 1", "ENDDOC"), lines.subList(1, 4));
	}

	@Test
	public void printedPageCarriesTheOriginAndGoesToThePrinter() throws Exception {
		JpNetworkPrintJob job = job();
		assertTrue(job.openPrinter());
		assertEquals(1, job.IsOutputToPrinter());
		job.startDocument();
		job.startPage();
		Graphics g = job.getGraphics();
		g.setColor(Color.red);
		g.drawRect(10, 20, 30, 40);
		// After translate(5, 7), drawLine(0, 0, 10, 10) is sent as 5 7 15 17 and the polygon's
		// points as 5 7, 15 7, 10 15; the rectangle drawn earlier stays at 10 20.
		g.translate(5, 7);
		g.drawLine(0, 0, 10, 10);
		g.fillPolygon(new int[] {0, 10, 5}, new int[] {0, 0, 8}, 3);
		// The sub-graphics has its origin at 105,207 (100,200 plus the translation), sent as a
		// clip of 50 by 60; its string at 1,2 lands at 106,209, with 9, the length of "two words".
		Graphics sub = g.create(100, 200, 50, 60);
		sub.drawString("two words", 1, 2);
		sub.drawBytes("abcdef".getBytes(), 2, 3, 0, 0);
		// The clip rectangle is shifted by the origin as well: 1,2 becomes 6,9.
		g.setClip(new java.awt.Rectangle(1, 2, 3, 4));
		g.drawString(new java.text.AttributedString("styled").getIterator(), 0, 0);
		job.endPage();
		job.endDocument();
		String jobId = job.getJobId();
		assertTrue(jobId, jobId.startsWith("request id is office-"));
		job.closePrinter();
		// subList(1, 13) skips the STARTDOC line and compares the next 12 lines in order.
		assertEquals(List.of("STARTPAGE 1", "SETCOLOR 1 " + Color.red.getRGB(), "DRAWRECT 1 10 20 30 40",
				"DRAWLINE 1 5 7 15 17", "FILLPOLYGON 1 3 5 7 15 7 10 15", "CLIPRECT 1 105 207 50 60",
				"DRAWSTRING 1 106 209 9 two words", "DRAWSTRING 1 105 207 3 cde", "CLIPRECT 1 6 9 3 4",
				"DRAWSTRING 1 5 7 6 styled", "ENDPAGE 1", "ENDDOC"), printed(jobId).subList(1, 13));
	}

	@Test
	public void drawImageSendsItsColourModelAndPixelsAtTheOrigin() throws Exception {
		JpNetworkPrintJob job = job();
		job.openPrinter();
		job.startDocument();
		job.startPage();
		Graphics g = job.getGraphics();
		// Images are placed relative to the origin: the indexed one at 10,20 goes out as 110,70
		// and the direct one at 1,2 as 101,52.
		g.translate(100, 50);
		// Reds 0 and 255, greens 0 and 16, blues 0 and 32 arrive as reds=00ff, greens=0010 and
		// blues=0020, with both alphas ff.
		IndexColorModel icm = new IndexColorModel(8, 2, new byte[] {0, (byte) 255}, new byte[] {0, 16},
				new byte[] {0, 32});
		BufferedImage indexed = new BufferedImage(2, 2, BufferedImage.TYPE_BYTE_INDEXED, icm);
		indexed.getRaster().setSample(1, 0, 0, 1);
		assertTrue(g.drawImage(indexed, 10, 20, null));
		Image direct = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(1, 1, new int[] {0xff102030}, 0, 1));
		assertTrue(g.drawImage(direct, 1, 2, Color.white, null));
		// pixels that start at an offset into the producer's array
		g.drawImage(Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(1, 1, icm, new byte[] {0, 1}, 1, 1)), 0, 0, null);
		g.drawImage(Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(1, 1, new int[] {0, 0xff102030}, 1, 1)), 0, 0, null);
		job.endPage();
		job.endDocument();
		job.closePrinter();
		List<String> lines = printed(job.getJobId());
		assertTrue(lines.contains("DRAWIMAGE 1 110 70 -1 -1 -1 -1 -1 -1 0 0 image=1"));
		assertTrue(lines.contains("IMAGEDIM 1 2 2"));
		assertTrue(lines.contains("IMAGEMAJORCOLOR 1 1 8 2 -1 0 0 alphas=ffff blues=0020 greens=0010 reds=00ff"));
		// A row of the 2-wide indexed image is 2 bytes, one per pixel: the server reads field 7
		// (2) times field 5 (1) times 1, since field 8 is 0, and only pixel (1,0) was set to 1.
		assertTrue(lines.contains("IMAGEPIXELS 1 0 0 2 1 0 2 0 0001"));
		assertTrue(lines.contains("DRAWIMAGE 1 101 52 -1 -1 -1 -1 -1 -1 1 " + Color.white.getRGB() + " image=2"));
		// Field 8 is 1 here, so the server reads 1 times 1 times 4 bytes for the single direct
		// pixel.
		assertTrue(lines.contains("IMAGEPIXELS 2 0 0 1 1 0 1 1 10203000"));
		assertTrue(lines.contains("IMAGECOMPLETE 2 3"));
		// Images 3 and 4 begin at offset 1 of their arrays; "01" and the same four bytes as image
		// 2 show that the entry at the offset was sent, not the zero before it.
		assertTrue(lines.contains("IMAGEPIXELS 3 0 0 1 1 1 1 0 01"));
		assertTrue(lines.contains("IMAGEPIXELS 4 0 0 1 1 1 1 1 10203000"));
	}

	@Test
	public void fontMetricsAndStringWidthComeFromTheServer() {
		JpNetworkPrintJob job = job();
		JpPrintGraphics g = job.getGraphics();
		Font font = new Font("Serif", Font.BOLD, 18);
		g.setFont(font);
		// The server measures with the JDK's metrics from an image graphics in the same way, so
		// every field must equal these.
		FontMetrics expected = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics().getFontMetrics(font);
		FontMetrics fm = g.getFontMetrics();
		assertEquals(expected.getAscent(), fm.getAscent());
		assertEquals(expected.getDescent(), fm.getDescent());
		assertEquals(expected.getHeight(), fm.getHeight());
		assertEquals(expected.getLeading(), fm.getLeading());
		assertEquals(expected.getMaxAdvance(), fm.getMaxAdvance());
		assertEquals(expected.stringWidth("Hello world"), fm.stringWidth("Hello world"));
		FontMetrics small = g.getFontMetrics(new Font("Monospaced", Font.PLAIN, 10));
		assertEquals(6 * small.charWidth('m'), small.stringWidth("mmmmmm"));
		assertEquals(font, g.getFont());
		// A graphics from create() keeps the font, so its metrics give the same height.
		assertEquals(fm.getHeight(), g.create().getFontMetrics().getHeight());
		job.closePrinter();
	}

	/** Runs openPrinter(frame, props) as a caller does, and hands back the Print dialog it shows. */
	static CompletableFuture<Boolean> open(JpPrintJob job, JpPrinterProperties props) {
		// openPrinter blocks while its dialog is shown, so it runs on the common pool and the test
		// works the dialog from here.
		return CompletableFuture.supplyAsync(() -> job.openPrinter(new Frame(), props));
	}

	static <T extends Window> T showing(Class<T> type) throws Exception {
		// Polls 100 times at 100 ms, about 10 seconds, before failing.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					return type.cast(w);
			Thread.sleep(100);
		}
		throw new AssertionError("no " + type.getSimpleName() + " showing");
	}

	static void click(Component c) throws Exception {
		Robot robot = new Robot();
		// Waits for pending events so the component's screen position is final, then clicks its
		// centre; the closing sleep gives the click's handler time to run.
		robot.waitForIdle();
		Point p = c.getLocationOnScreen();
		robot.mouseMove(p.x + c.getWidth() / 2, p.y + c.getHeight() / 2);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.waitForIdle();
		Thread.sleep(300);
	}

	static String printPage(JpPrintJob job) {
		job.startDocument();
		job.startPage();
		job.getGraphics().drawLine(1, 2, 3, 4);
		job.endPage();
		job.endDocument();
		// Null when the server printed to a file, since only printer output gets a request id.
		return job.getJobId();
	}

	@Test
	public void printDialogOkWithPropertiesPrintsToThePrinter() throws Exception {
		JpNetworkPrintJob job = job();
		JpPrinterProperties props = job.getDefaultProperties();
		CompletableFuture<Boolean> opened = open(job, props);
		JpPrtSelDlg dlg = showing(JpPrtSelDlg.class);
		assertEquals("office on lp0:", dlg.Cmb1.getSelectedItem());
		dlg.Edit2.setText("2");
		click(dlg.Btn1);
		JpPrtPropDlg prop = showing(JpPrtPropDlg.class);
		prop.Cmb1.select("A4");
		prop.Cmb2.select("Lower");
		prop.Cmb3.select("600");
		prop.Cmb4.select("Landscape");
		prop.Edit1.setText("abc");
		// A resolution of "abc" is refused: the property dialog stays open and props still hold
		// "Letter".
		click(prop.Btn2);
		assertTrue(prop.isShowing());
		assertEquals("Letter", props.getPaperSize());
		prop.Edit1.setText("150");
		click(prop.Btn2);
		click(dlg.Btn2);
		assertTrue(opened.get(10, TimeUnit.SECONDS));
		assertEquals(1, job.IsOutputToPrinter());
		List<String> lines = printed(printPage(job));
		job.closePrinter();
		// The properties the dialogs kept arrive with the document as "Lower A4 600 2 1.5 2".
		assertTrue(lines.get(0), lines.get(0).endsWith("printer=office on lp0: properties=Lower A4 600 2 1.5 2 match="));
		assertEquals("DRAWLINE 1 1 2 3 4", lines.get(2));
	}

	@Test
	public void printDialogEpsfPrintsToTheAbsoluteFile() throws Exception {
		File file = tmp.newFile("page.eps");
		JpNetworkPrintJob job = job();
		CompletableFuture<Boolean> opened = open(job, job.getDefaultProperties());
		JpPrtSelDlg dlg = showing(JpPrtSelDlg.class);
		click(dlg.Opt2);
		dlg.Edit1.setText(file.getPath());
		click(dlg.Btn2);
		assertTrue(opened.get(10, TimeUnit.SECONDS));
		assertEquals(0, job.IsOutputToPrinter());
		assertEquals(file.getPath(), job.getOutputFile());
		assertNull(printPage(job));
		job.closePrinter();
		assertEquals("DRAWLINE 1 1 2 3 4", Files.readAllLines(file.toPath()).get(2));
	}

	@Test
	public void printDialogKeepsOpenWithoutAnAbsoluteFileThenPrinterPrints() throws Exception {
		JpNetworkPrintJob job = job();
		CompletableFuture<Boolean> opened = open(job, job.getDefaultProperties());
		JpPrtSelDlg dlg = showing(JpPrtSelDlg.class);
		click(dlg.Opt2);
		// With the file option chosen, OK with an empty path and then with a relative one both
		// leave the dialog shown, still pending.
		click(dlg.Btn2);
		assertTrue(dlg.isShowing());
		dlg.Edit1.setText("relative.eps");
		click(dlg.Btn2);
		assertTrue(dlg.isShowing());
		assertEquals(JpPrtSelDlg.ACTION_PENDING, dlg.getStatus());
		// Switching back to the printer lets the same OK close the dialog and open the job for
		// printing.
		click(dlg.Opt1);
		click(dlg.Btn2);
		assertTrue(opened.get(10, TimeUnit.SECONDS));
		assertEquals(1, job.IsOutputToPrinter());
		String jobId = printPage(job);
		job.closePrinter();
		assertTrue(jobId, jobId.startsWith("request id is office-"));
	}

	@Test
	public void printDialogCancelOpensNothing() throws Exception {
		JpNetworkPrintJob job = job();
		CompletableFuture<Boolean> opened = open(job, job.getDefaultProperties());
		// Btn3 closes the dialog and openPrinter returns false.
		click(showing(JpPrtSelDlg.class).Btn3);
		assertFalse(opened.get(10, TimeUnit.SECONDS));
		job.closePrinter();
	}
}
