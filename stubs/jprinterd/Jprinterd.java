/*
 * Stand-in for the Jprinter print server (jprinterd), which can't be had here. It answers the
 * requests that jpclient's network classes send, plainly: printers come from a small text file,
 * fonts and metrics from the JDK's own java.awt fonts, and every document is written as text lines
 * (pages, drawing commands as received, image colour models and pixel bytes as hex) to a file.
 * Nothing is rendered and no printer is driven.
 *
 *   java stubs/jprinterd/Jprinterd.java [port] [printers file] [output folder]
 */
package jprinterd;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class Jprinterd {
	public static final int DEFAULT_PORT = 5309;
	static final String VERSION = "JpS 1.0.0.0 stand-in";
	static final String[] FAMILIES = {"Dialog", "DialogInput", "Monospaced", "SansSerif", "Serif"};
	static final int[] SIZES = {8, 10, 12, 14, 18, 24};

	/** One printer of the printers file. */
	static class Printer {
		String name, model, product;
		List<String> trays, sizes;
		List<Integer> resolutions = new ArrayList<>();

		/** The part before " on ", the queue, names the files of its jobs. */
		String queue() {
			int on = name.indexOf(" on ");
			return on < 0 ? name : name.substring(0, on);
		}

		String port() {
			int on = name.indexOf(" on ");
			return on < 0 ? "" : name.substring(on + 4);
		}
	}

	final List<Printer> printers = new ArrayList<>();
	int defaultPrinter;
	final File outputFolder;
	final ServerSocket server;
	DatagramSocket discovery;
	int jobs;

	public Jprinterd(int port, File printersFile, File outputFolder) throws IOException {
		for (String line : Files.readAllLines(printersFile.toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#"))
				continue;
			if (line.startsWith("*")) {
				defaultPrinter = printers.size();
				line = line.substring(1);
			}
			String[] f = line.split("\\|", -1);
			Printer p = new Printer();
			p.name = f[0];
			p.model = f[1];
			p.product = f[2];
			p.trays = List.of(f[3].split(","));
			p.sizes = List.of(f[4].split(","));
			for (String r : f[5].split(","))
				p.resolutions.add(Integer.valueOf(r.trim()));
			printers.add(p);
		}
		this.outputFolder = outputFolder;
		outputFolder.mkdirs();
		server = new ServerSocket(port);
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** Starts the TCP and UDP listeners on daemon threads. */
	public void start() {
		try {
			discovery = new DatagramSocket(DEFAULT_PORT);
			daemon(this::discover);
		} catch (IOException e) {
			System.err.println("jprinterd: no discovery on UDP " + DEFAULT_PORT + ": " + e);
		}
		daemon(() -> {
			try {
				while (true) {
					Socket s = server.accept();
					daemon(() -> new Session(s).run());
				}
			} catch (IOException e) {
				// closed
			}
		});
	}

	public void stop() throws IOException {
		server.close();
		if (discovery != null)
			discovery.close();
	}

	static void daemon(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}

	/** Answers "JPDIRSRV <host>" with a 9-character prefix and this server's name. */
	void discover() {
		byte[] buf = new byte[256];
		try {
			while (true) {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				discovery.receive(p);
				String request = new String(p.getData(), 0, p.getLength(), StandardCharsets.ISO_8859_1);
				if (!request.startsWith("JPDIRSRV"))
					continue;
				byte[] reply = ("JPSERVER " + InetAddress.getLocalHost().getHostName()).getBytes(StandardCharsets.ISO_8859_1);
				discovery.send(new DatagramPacket(reply, reply.length, p.getAddress(), p.getPort()));
			}
		} catch (IOException e) {
			// closed
		}
	}

	synchronized int nextJob() {
		return ++jobs;
	}

	Printer printer(String name) {
		for (Printer p : printers)
			if (p.name.equals(name))
				return p;
		return printers.get(defaultPrinter);
	}

	/** The metrics of the font that a request names from field from on: name, style, size. */
	static FontMetrics metrics(String[] a, int from) {
		int n = a.length;
		Font font = new Font(String.join(" ", List.of(a).subList(from, n - 2)), Integer.parseInt(a[n - 2]),
				Integer.parseInt(a[n - 1]));
		return new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics().getFontMetrics(font);
	}

	static String hex(byte[] data) {
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data)
			sb.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
		return sb.toString();
	}

	/** One client connection: a print job. */
	class Session {
		final Socket socket;
		DataInputStream in;
		DataOutputStream out;
		Printer printer = printers.get(defaultPrinter);
		String outputFile;
		int mode;			// what OPENPRINTER told the client: 0 file, 1 printer
		String properties = "", match = "";
		int gcs, images, pages, job;
		File docFile;
		PrintWriter doc;

		Session(Socket socket) {
			this.socket = socket;
		}

		void run() {
			try (Socket s = socket) {
				in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
				out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
				readLine();
				out.write((VERSION + "\n").getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
				String line;
				while ((line = readLine()) != null) {
					if (!request(line.split(" "), line))
						break;
					out.flush();
				}
			} catch (IOException e) {
				// the client went away
			} finally {
				if (doc != null)
					doc.close();
			}
		}

		String readLine() throws IOException {
			ByteArrayOutputStream line = new ByteArrayOutputStream();
			int b;
			while ((b = in.read()) != '\n') {
				if (b < 0)
					return line.size() == 0 ? null : line.toString(StandardCharsets.UTF_8);
				if (b != '\r')
					line.write(b);
			}
			return line.toString(StandardCharsets.UTF_8);
		}

		void writeText(String s) throws IOException {
			byte[] data = s.getBytes(StandardCharsets.ISO_8859_1);
			out.writeInt(data.length);
			out.write(data);
		}

		void writeList(List<String> list, int max) throws IOException {
			int n = Math.min(list.size(), max);
			out.writeInt(n);
			for (int i = 0; i < n; i++)
				writeText(list.get(i));
		}

		void writeResolutions(Printer p, int max) throws IOException {
			int n = Math.min(p.resolutions.size(), max);
			out.writeInt(n);
			for (int i = 0; i < n; i++)
				out.writeInt(p.resolutions.get(i));
		}

		/** Ascent, descent, height, leading, max ascent, max descent and max advance. */
		void writeMetrics(String[] a) throws IOException {
			FontMetrics fm = metrics(a, 2);
			out.writeInt(1);
			out.writeInt(fm.getAscent());
			out.writeInt(fm.getDescent());
			out.writeInt(fm.getHeight());
			out.writeInt(fm.getLeading());
			out.writeInt(fm.getMaxAscent());
			out.writeInt(fm.getMaxDescent());
			out.writeInt(fm.getMaxAdvance());
		}

		void print(String line) {
			if (doc != null)
				doc.println(line);
		}

		byte[] readBytes(int n) throws IOException {
			byte[] data = new byte[n];
			in.readFully(data);
			return data;
		}

		/** Handles one request line; false ends the session. */
		boolean request(String[] a, String line) throws IOException {
			switch (a[0]) {
			case "ENUMPRINTERS": {
				int n = Math.min(printers.size(), Integer.parseInt(a[1]));
				out.writeInt(n);
				String host = InetAddress.getLocalHost().getHostName();
				for (int i = 0; i < n; i++) {
					Printer p = printers.get(i);
					writeText(p.name);
					writeText(p.port());
					writeText(p.product);
					writeText(p.model);
					out.writeInt(0);				// type
					out.writeInt(1);				// tray
					out.writeDouble(1.0);			// scale
					out.writeInt(1);				// copies
					out.writeInt(p.resolutions.get(0));
					writeText(host);
					writeText(p.queue());
				}
				out.writeInt(defaultPrinter);
				break;
			}
			case "GETPROPERTYLISTS": {
				Printer p = printer(readLine());
				out.writeInt(1);
				writeList(p.trays, Integer.MAX_VALUE);
				writeList(p.sizes, Integer.MAX_VALUE);
				writeResolutions(p, Integer.MAX_VALUE);
				break;
			}
			case "ENUMPAPERSIZES":
				writeList(printer.sizes, Integer.parseInt(a[1]));
				break;
			case "ENUMPAPERTRAYS":
				writeList(printer.trays, Integer.parseInt(a[1]));
				break;
			case "ENUMRESOLUTIONS":
				writeResolutions(printer, Integer.parseInt(a[1]));
				break;
			case "PRINTERMODEL":
				out.writeInt(1);
				writeText(printer.model);
				break;
			case "PRINTERPRODUCT":
				out.writeInt(1);
				writeText(printer.product);
				break;
			case "ENUMFONTS": {
				int left = Integer.parseInt(a[1]);
				out.writeInt(Math.min(left, FAMILIES.length * 4 * SIZES.length));
				for (String family : FAMILIES) {
					if (left <= 0)
						break;
					out.writeInt(1);				// FAMILY
					writeText(family);
					for (int style = 0; style < 4 && left > 0; style++) {
						int n = Math.min(left, SIZES.length);
						out.writeInt(2);			// STYLE
						out.writeInt(style);
						out.writeInt(n);
						for (int i = 0; i < n; i++)
							out.writeInt(SIZES[i]);
						left -= n;
					}
				}
				out.writeInt(3);					// DONE
				break;
			}
			case "OPENPRINTER": {
				int target = Integer.parseInt(a[1]);
				if (target == 1 || target == 2)
					printer = printer(readLine());
				if (target == 2 || target == 3)
					outputFile = readLine();
				if (target == 0) {
					printer = printers.get(defaultPrinter);
					mode = outputFile == null ? 1 : 0;
					out.writeInt(1);
					out.writeInt(mode);
				} else {
					mode = target == 1 ? 1 : 0;
					out.writeInt(1);
				}
				break;
			}
			case "SETOUTPUTFILE":
				outputFile = line.substring(a[0].length() + 1);
				out.writeInt(1);
				break;
			case "SETPRINTERPROPERTIES":
				properties = line.substring(a[0].length() + 1);
				out.writeInt(1);
				break;
			case "SETMATCH":
				match = line.substring(a[0].length() + 1);
				out.writeInt(1);
				break;
			case "STARTDOC":
				job = nextJob();
				docFile = outputFile != null ? new File(outputFile)
						: new File(outputFolder, printer.queue() + "-" + job + ".txt");
				doc = new PrintWriter(new FileWriter(docFile, StandardCharsets.UTF_8));
				pages = 0;
				print("STARTDOC " + job + " printer=" + printer.name + " properties=" + properties + " match=" + match);
				out.writeInt(1);
				break;
			case "STARTPAGE":
				print("STARTPAGE " + ++pages);
				out.writeInt(1);
				break;
			case "ENDPAGE":
				print("ENDPAGE " + pages);
				out.writeInt(1);
				break;
			case "ENDDOC":
			case "ABORTDOC":
				print(a[0]);
				if (doc != null)
					doc.close();
				doc = null;
				if (a[0].equals("ENDDOC") && mode == 1)
					out.write(("request id is " + printer.queue() + "-" + job + " (" + docFile.getAbsolutePath() + ")\n").getBytes(StandardCharsets.UTF_8));
				out.writeInt(1);
				break;
			case "CLOSEPRINTER":
				out.writeInt(1);
				out.flush();
				return false;
			case "PRINTERGRAPHICS":
				out.writeInt(++gcs);
				break;
			case "SETFONT":
				print(line);
				writeMetrics(a);
				break;
			case "GETFONTMETRICS":
				writeMetrics(a);
				break;
			case "GETTEXTWIDTH": {
				String text = readLine();
				out.writeInt(1);
				out.writeInt(metrics(a, 3).stringWidth(text));
				break;
			}
			case "DRAWSTRING":
				print(line + " " + readLine());
				break;
			case "DRAWPOLYGON":
			case "FILLPOLYGON":
			case "DRAWPOLYLINE": {
				StringBuilder sb = new StringBuilder(line);
				for (int i = Integer.parseInt(a[2]); i > 0; i--)
					sb.append(" ").append(readLine());
				print(sb.toString());
				break;
			}
			case "DRAWIMAGE":
				print(line + " image=" + ++images);
				out.writeInt(images);
				break;
			case "IMAGEMAJORCOLOR":
			case "IMAGECURRENTCOLOR": {
				out.writeInt(1);
				StringBuilder sb = new StringBuilder(line);
				if (a[2].equals("1")) {
					int size = Integer.parseInt(a[4]);
					for (String table : new String[] {"alphas", "blues", "greens", "reds"}) {
						out.flush();
						sb.append(" ").append(table).append("=").append(hex(readBytes(size)));
						out.writeInt(1);
					}
				}
				print(sb.toString());
				break;
			}
			case "IMAGEPIXELS": {
				out.writeInt(1);
				out.flush();
				int size = Integer.parseInt(a[7]) * Integer.parseInt(a[5]) * (a[8].equals("1") ? 4 : 1);
				print(line + " " + hex(readBytes(size)));
				out.writeInt(1);
				break;
			}
			case "IMAGEHINTS":
			case "IMAGEDIM":
			case "IMAGECOMPLETE":
				print(line);
				out.writeInt(1);
				break;
			default:
				// drawing commands that have no reply
				print(line);
				break;
			}
			return true;
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		File printersFile = new File(args.length > 1 ? args[1] : "stubs/jprinterd/printers.txt");
		File outputFolder = new File(args.length > 2 ? args[2] : "jprinterd-output");
		Jprinterd server = new Jprinterd(port, printersFile, outputFolder);
		server.start();
		System.out.println("jprinterd stand-in on port " + server.getPort() + ", output in " + outputFolder.getAbsolutePath());
		while (true) {
			try {
				Thread.sleep(Long.MAX_VALUE);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
