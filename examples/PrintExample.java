/*
 * Prints one page through jpclient: lists the print servers that discovery finds, then opens a
 * network print job on the host given, or a native job without one, through the Print dialog and
 * prints a page on OK.
 *
 *   java -Djpclient.broadcast=localhost -cp target/classes examples/PrintExample.java host [port]
 *   java -Djpclient.broadcast=localhost -Djava.library.path=target -cp target/classes examples/PrintExample.java
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.util.Enumeration;

import com.renvoza.jpclient.JpPrintJob;
import com.renvoza.jpclient.JpPrintJobCreator;
import com.renvoza.jpclient.JpPrinterProperties;

public class PrintExample {
	public static void main(String[] args) {
		JpPrintJobCreator creator = new JpPrintJobCreator();
		Enumeration servers = creator.enumJpServers().listServers();
		while (servers.hasMoreElements())
			System.out.println("Server: " + servers.nextElement());
		// No arguments give a native job; one gives a network job on that host, and two add the
		// port. A port that is not a number throws NumberFormatException before any job exists.
		JpPrintJob job = args.length == 0 ? creator.createPrintJob()
				: args.length == 1 ? creator.createPrintJob(args[0])
				: creator.createPrintJob(args[0], Integer.parseInt(args[1]));
		if (job == null)
			return;			// the server can't be reached; the job has said why

		Frame frame = new Frame("PrintExample");
		JpPrinterProperties props = job.getDefaultProperties();
		// This is false when the Print dialog is cancelled, and then nothing is printed.
		if (job.openPrinter(frame, props)) {
			job.startDocument();
			job.startPage();
			Graphics g = job.getGraphics();
			g.setFont(new Font("Serif", Font.BOLD, 18));
			g.drawString("Hello from jpclient", 72, 72);
			g.setColor(Color.blue);
			g.drawRect(72, 100, 200, 100);
			g.fillOval(82, 110, 60, 40);
			g.drawLine(72, 220, 272, 220);
			g.setColor(new Color(0, 128, 0));
			g.fillPolygon(new int[] {300, 360, 330}, new int[] {200, 200, 150}, 3);

			// The sub-graphics has its origin at 300,100 and a 150 by 40 clip.
			Graphics sub = g.create(300, 100, 150, 40);
			sub.drawString("translated", 10, 20);
			// drawRect covers width + 1 by height + 1 pixels, so 149 by 39 outlines the 150 by 40
			// clip exactly.
			sub.drawRect(0, 0, 149, 39);

			int[] pixels = new int[4 * 4];
			for (int i = 0; i < pixels.length; i++)
				pixels[i] = (i % 2 == 0) ? 0xffff0000 : 0xff0000ff;
			Image image = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(4, 4, pixels, 0, 4));
			g.drawImage(image, 72, 250, null);

			job.endPage();
			job.endDocument();
			System.out.println("Job id: " + job.getJobId());
		}
		// This runs on both paths, after printing or after Cancel.
		job.closePrinter();
		frame.dispose();
	}
}
