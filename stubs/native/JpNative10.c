/*
 * Stand-in for the native print layer, the JNI library JpNative10, which drives the system's
 * printers and can't be had here. It defines the native methods that JpNativePrintJob,
 * JpNativePrintGraphics and JpNativeImageConsumer call, and does them plainly: printers come from
 * the text file named by JPNATIVE_PRINTERS (stubs/native/printers.txt when unset), the print
 * dialog answers OK with the settings it was given, and every document, page, drawing call,
 * graphics state and image call is written as a text line to the file set by NsetOutputFile, or to
 * standard output. Nothing is rendered and no printer is driven.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAXPRINTERS 30
#define MAXLIST 16
#define FIELD 128

typedef struct {
	char name[FIELD], model[FIELD], product[FIELD], port[FIELD], comment[FIELD], tray[FIELD], size[FIELD];
	int orientation, resolution, copies;
	double scale;
	char trays[MAXLIST][FIELD], sizes[MAXLIST][FIELD];
	int resolutions[MAXLIST];
	int ntrays, nsizes, nres;
} Printer;

static Printer printers[MAXPRINTERS];
static int nprinters = -1, defaultPrinter;
static FILE *out;
static int jobs, images;

static const char *families[] = {"Serif", "SansSerif", "Monospaced"};
static const int fontSizes[] = {10, 12, 14};

static void emit(const char *fmt, ...)
{
	FILE *f = out ? out : stdout;
	va_list ap;
	va_start(ap, fmt);
	vfprintf(f, fmt, ap);
	va_end(ap);
	fputc('\n', f);
	fflush(f);
}

/* Copies the next '|' field of *line into dst. */
static char *field(char **line, char *dst)
{
	char *end = strchr(*line, '|');
	size_t n = end ? (size_t)(end - *line) : strlen(*line);
	if (n >= FIELD)
		n = FIELD - 1;
	memcpy(dst, *line, n);
	dst[n] = 0;
	*line += end ? n + 1 : n;
	return dst;
}

/* Splits a ',' list into names, or into numbers when nums is given. */
static int split(char *list, char names[][FIELD], int *nums)
{
	int n = 0;
	for (char *tok = strtok(list, ","); tok && n < MAXLIST; tok = strtok(NULL, ",")) {
		if (nums)
			nums[n] = atoi(tok);
		else
			snprintf(names[n], FIELD, "%s", tok);
		n++;
	}
	return n;
}

/*
 * One printer a line:
 * name|model|product|port|comment|tray|size|orientation|resolution|scale|copies|trays|sizes|resolutions
 * A leading '*' marks the default printer.
 */
static void load(void)
{
	if (nprinters >= 0)
		return;
	nprinters = 0;
	const char *path = getenv("JPNATIVE_PRINTERS");
	FILE *f = fopen(path ? path : "stubs/native/printers.txt", "r");
	if (!f)
		return;
	char buf[2048], tmp[1024];
	while (fgets(buf, sizeof buf, f) && nprinters < MAXPRINTERS) {
		buf[strcspn(buf, "\r\n")] = 0;
		if (!buf[0] || buf[0] == '#')
			continue;
		char *line = buf;
		if (*line == '*') {
			defaultPrinter = nprinters;
			line++;
		}
		Printer *p = &printers[nprinters++];
		field(&line, p->name);
		field(&line, p->model);
		field(&line, p->product);
		field(&line, p->port);
		field(&line, p->comment);
		field(&line, p->tray);
		field(&line, p->size);
		p->orientation = atoi(field(&line, tmp));
		p->resolution = atoi(field(&line, tmp));
		p->scale = atof(field(&line, tmp));
		p->copies = atoi(field(&line, tmp));
		p->ntrays = split(field(&line, tmp), p->trays, NULL);
		p->nsizes = split(field(&line, tmp), p->sizes, NULL);
		p->nres = split(field(&line, tmp), NULL, p->resolutions);
	}
	fclose(f);
}

static Printer *current(void)
{
	load();
	return nprinters > 0 ? &printers[defaultPrinter] : NULL;
}

static void setString(JNIEnv *env, jobjectArray array, int i, const char *s)
{
	(*env)->SetObjectArrayElement(env, array, i, (*env)->NewStringUTF(env, s));
}

static void setInt(JNIEnv *env, jintArray array, int i, jint v)
{
	(*env)->SetIntArrayRegion(env, array, i, 1, &v);
}

static int fillStrings(JNIEnv *env, jobjectArray array, char names[][FIELD], int n)
{
	int max = (*env)->GetArrayLength(env, array);
	if (n > max)
		n = max;
	for (int i = 0; i < n; i++)
		setString(env, array, i, names[i]);
	return n;
}

static int fillInts(JNIEnv *env, jintArray array, const int *nums, int n)
{
	int max = (*env)->GetArrayLength(env, array);
	if (n > max)
		n = max;
	(*env)->SetIntArrayRegion(env, array, 0, n, (const jint *)nums);
	return n;
}

/* Emits a line that starts with a call's name and a Java string, then the rest. */
static void emitString(JNIEnv *env, const char *call, jstring s, const char *fmt, ...)
{
	const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
	char rest[256];
	va_list ap;
	va_start(ap, fmt);
	vsnprintf(rest, sizeof rest, fmt, ap);
	va_end(ap);
	emit("%s %s%s", call, rest, chars);
	(*env)->ReleaseStringUTFChars(env, s, chars);
}

static void emitPoints(JNIEnv *env, const char *call, jint n, jintArray xs, jintArray ys)
{
	jint *x = (*env)->GetIntArrayElements(env, xs, NULL), *y = (*env)->GetIntArrayElements(env, ys, NULL);
	FILE *f = out ? out : stdout;
	fprintf(f, "%s %d", call, n);
	for (int i = 0; i < n; i++)
		fprintf(f, " %d %d", x[i], y[i]);
	emit("");
	(*env)->ReleaseIntArrayElements(env, xs, x, JNI_ABORT);
	(*env)->ReleaseIntArrayElements(env, ys, y, JNI_ABORT);
}

static void emitHex(JNIEnv *env, const char *label, jbyteArray array, int from, int count)
{
	int len = (*env)->GetArrayLength(env, array);
	jbyte *b = (*env)->GetByteArrayElements(env, array, NULL);
	FILE *f = out ? out : stdout;
	fprintf(f, "%s", label);
	for (int i = from; i < from + count && i < len; i++)
		fprintf(f, "%02x", (unsigned char)b[i]);
	(*env)->ReleaseByteArrayElements(env, array, b, JNI_ABORT);
}

/* ---------------- JpNativePrintJob ---------------- */

#define JOB(ret, name) JNIEXPORT ret JNICALL Java_com_renvoza_jpclient_JpNativePrintJob_##name

JOB(jint, NenumPrinters)(JNIEnv *env, jobject self, jobjectArray names, jobjectArray models,
		jobjectArray trays, jobjectArray sizes, jintArray orientations, jdoubleArray scales,
		jintArray copies, jintArray resolutions, jobjectArray ports, jobjectArray comments,
		jintArray defaultIndex)
{
	load();
	int n = nprinters, max = (*env)->GetArrayLength(env, names);
	if (n > max)
		n = max;
	for (int i = 0; i < n; i++) {
		Printer *p = &printers[i];
		setString(env, names, i, p->name);
		setString(env, models, i, p->model);
		setString(env, trays, i, p->tray);
		setString(env, sizes, i, p->size);
		setInt(env, orientations, i, p->orientation);
		(*env)->SetDoubleArrayRegion(env, scales, i, 1, &p->scale);
		setInt(env, copies, i, p->copies);
		setInt(env, resolutions, i, p->resolution);
		setString(env, ports, i, p->port);
		setString(env, comments, i, p->comment);
	}
	setInt(env, defaultIndex, 0, defaultPrinter);
	return n;
}

/* The system's print dialog: answers OK and leaves the settings it was given. */
JOB(jint, NselectPrinter101)(JNIEnv *env, jobject self, jintArray settings, jdoubleArray scale,
		jobjectArray trayAndSize)
{
	return 1;
}

JOB(jint, NopenPrinterNoDlg101)(JNIEnv *env, jobject self, jstring tray, jstring size, jint orientation,
		jint resolution, jdouble scale, jint copies, jint from, jint to, jint min, jint max)
{
	const char *t = (*env)->GetStringUTFChars(env, tray, NULL), *s = (*env)->GetStringUTFChars(env, size, NULL);
	emit("openPrinter %s %s %d %d %g %d %d %d %d %d", t, s, orientation, resolution, scale, copies,
			from, to, min, max);
	(*env)->ReleaseStringUTFChars(env, tray, t);
	(*env)->ReleaseStringUTFChars(env, size, s);
	return current() != NULL;
}

JOB(jint, NstartDocument)(JNIEnv *env, jobject self)
{
	emit("startDocument %d", ++jobs);
	return jobs;
}

JOB(void, NendDocument)(JNIEnv *env, jobject self) { emit("endDocument"); }
JOB(void, NstartPage)(JNIEnv *env, jobject self) { emit("startPage"); }
JOB(void, NendPage)(JNIEnv *env, jobject self) { emit("endPage"); }
JOB(void, NabortDocument)(JNIEnv *env, jobject self) { emit("abortDocument"); }

static jint printerName(JNIEnv *env, jobjectArray name, int product)
{
	Printer *p = current();
	if (!p)
		return 0;
	setString(env, name, 0, product ? p->product : p->model);
	return 1;
}

JOB(jint, NprinterProductName)(JNIEnv *env, jobject self, jobjectArray product)
{
	return printerName(env, product, 1);
}

JOB(jint, NprinterModelName)(JNIEnv *env, jobject self, jobjectArray model)
{
	return printerName(env, model, 0);
}

JOB(jint, NgetPaperTrays)(JNIEnv *env, jobject self, jobjectArray trays)
{
	Printer *p = current();
	return p ? fillStrings(env, trays, p->trays, p->ntrays) : 0;
}

JOB(jint, NgetPaperSizes)(JNIEnv *env, jobject self, jobjectArray sizes)
{
	Printer *p = current();
	return p ? fillStrings(env, sizes, p->sizes, p->nsizes) : 0;
}

JOB(jint, NgetResolutions)(JNIEnv *env, jobject self, jintArray resolutions)
{
	Printer *p = current();
	return p ? fillInts(env, resolutions, p->resolutions, p->nres) : 0;
}

/* Each family in each style and size. */
JOB(jint, NgetFonts)(JNIEnv *env, jobject self, jobjectArray names, jintArray styles, jintArray sizes)
{
	int n = 0, max = (*env)->GetArrayLength(env, names);
	for (int f = 0; f < 3; f++)
		for (int style = 0; style < 4; style++)
			for (int s = 0; s < 3 && n < max; s++, n++) {
				setString(env, names, n, families[f]);
				setInt(env, styles, n, style);
				setInt(env, sizes, n, fontSizes[s]);
			}
	return n;
}

JOB(jint, NgetPrinterInfo)(JNIEnv *env, jobject self, jstring name, jobjectArray sizes,
		jobjectArray trays, jintArray resolutions)
{
	load();
	const char *chars = (*env)->GetStringUTFChars(env, name, NULL);
	Printer *p = NULL;
	for (int i = 0; i < nprinters; i++)
		if (strcmp(printers[i].name, chars) == 0)
			p = &printers[i];
	(*env)->ReleaseStringUTFChars(env, name, chars);
	if (!p)
		return 0;
	fillStrings(env, sizes, p->sizes, p->nsizes);
	fillStrings(env, trays, p->trays, p->ntrays);
	fillInts(env, resolutions, p->resolutions, p->nres);
	return 1;
}

JOB(void, NsetMatch)(JNIEnv *env, jobject self, jint x, jint y, jint width, jint height)
{
	emit("setMatch %d %d %d %d", x, y, width, height);
}

JOB(void, NsetOutputFile)(JNIEnv *env, jobject self, jstring filename)
{
	if (out)
		fclose(out);
	out = NULL;
	if (!filename)
		return;
	const char *chars = (*env)->GetStringUTFChars(env, filename, NULL);
	out = fopen(chars, "w");
	(*env)->ReleaseStringUTFChars(env, filename, chars);
}

JOB(jint, NIsOutputToPrinter)(JNIEnv *env, jobject self)
{
	return out == NULL;
}

JOB(void, Ndispose)(JNIEnv *env, jobject self)
{
	emit("closePrinter");
	if (out)
		fclose(out);
	out = NULL;
}

/* ---------------- JpNativePrintGraphics ---------------- */

#define GFX(name) JNIEXPORT jint JNICALL Java_com_renvoza_jpclient_JpNativePrintGraphics_##name
#define GFX4(name, call) GFX(name)(JNIEnv *env, jobject self, jint a, jint b, jint c, jint d) \
	{ emit(call " %d %d %d %d", a, b, c, d); return 1; }
#define GFX6(name, call) GFX(name)(JNIEnv *env, jobject self, jint a, jint b, jint c, jint d, jint e, jint f) \
	{ emit(call " %d %d %d %d %d %d", a, b, c, d, e, f); return 1; }
#define GFXPOINTS(name, call) GFX(name)(JNIEnv *env, jobject self, jint n, jintArray xs, jintArray ys) \
	{ emitPoints(env, call, n, xs, ys); return 1; }

GFX4(NdrawRect, "drawRect")
GFX4(NfillRect, "fillRect")
GFX4(NclearRect, "clearRect")
GFX4(NdrawLine, "drawLine")
GFX4(NdrawOval, "drawOval")
GFX4(NfillOval, "fillOval")
GFX4(NsetClip, "setClip")
GFX6(NdrawArc, "drawArc")
GFX6(NfillArc, "fillArc")
GFX6(NdrawRoundRect, "drawRoundRect")
GFX6(NfillRoundRect, "fillRoundRect")
GFX6(NcopyArea, "copyArea")
GFXPOINTS(NdrawPolygon, "drawPolygon")
GFXPOINTS(NfillPolygon, "fillPolygon")
GFXPOINTS(NdrawPolyline, "drawPolyline")

GFX(Ndraw3DRect)(JNIEnv *env, jobject self, jint x, jint y, jint w, jint h, jint raised)
{
	emit("draw3DRect %d %d %d %d %d", x, y, w, h, raised);
	return 1;
}

GFX(Nfill3DRect)(JNIEnv *env, jobject self, jint x, jint y, jint w, jint h, jint raised)
{
	emit("fill3DRect %d %d %d %d %d", x, y, w, h, raised);
	return 1;
}

GFX(Ntranslate)(JNIEnv *env, jobject self, jint x, jint y)
{
	emit("translate %d %d", x, y);
	return 1;
}

GFX(NsetColor)(JNIEnv *env, jobject self, jint rgb)
{
	emit("setColor %08x", (unsigned)rgb);
	return 1;
}

GFX(NsetFont)(JNIEnv *env, jobject self, jstring name, jint style, jint size)
{
	emitString(env, "setFont", name, "%d %d ", style, size);
	return 1;
}

GFX(NsetGCState)(JNIEnv *env, jobject self, jint ox, jint oy, jint cx, jint cy, jint cw, jint ch,
		jstring font, jint style, jint size, jint rgb)
{
	emitString(env, "setGCState", font, "%d %d %d %d %d %d %08x %d %d ", ox, oy, cx, cy, cw, ch,
			(unsigned)rgb, style, size);
	return 1;
}

GFX(NdrawString)(JNIEnv *env, jobject self, jstring s, jint x, jint y)
{
	emitString(env, "drawString", s, "%d %d ", x, y);
	return 1;
}

GFX(Ndispose)(JNIEnv *env, jobject self)
{
	emit("dispose");
	return 1;
}

/* Metrics of a font whose characters are half as wide as its size. */
GFX(NgetFontMetrics)(JNIEnv *env, jobject self, jstring name, jint style, jint size, jintArray ascent,
		jintArray descent, jintArray leading, jintArray maxAscent, jintArray widths,
		jintArray maxDescent, jintArray maxAdvance)
{
	int a = size * 4 / 5, d = size / 5, l = size / 10;
	/* JpNativePrintGraphics hands the arrays to JpFontMetrics in the order ascent, descent,
	   leading, max_ascent, max_descent, max_advance, widths, where it takes ascent, descent,
	   height, leading, max ascent, max descent and max advance: each is filled with what it reads. */
	setInt(env, ascent, 0, a);
	setInt(env, descent, 0, d);
	setInt(env, leading, 0, a + d + l);
	setInt(env, maxAscent, 0, l);
	setInt(env, maxDescent, 0, a);
	setInt(env, maxAdvance, 0, d);
	setInt(env, widths, 0, size);
	return 1;
}

GFX(NstringWidth)(JNIEnv *env, jobject self, jstring s, jstring name, jint style, jint size)
{
	return (*env)->GetStringLength(env, s) * (size / 2);
}

GFX(NdrawImage)(JNIEnv *env, jobject self, jint dx, jint dy, jint dw, jint dh, jint sx, jint sy,
		jint sw, jint sh, jint bg, jint bgrgb)
{
	emit("drawImage %d %d %d %d %d %d %d %d %d %08x image=%d", dx, dy, dw, dh, sx, sy, sw, sh, bg,
			(unsigned)bgrgb, ++images);
	return images;
}

/* ---------------- JpNativeImageConsumer ---------------- */

#define IMG(name) JNIEXPORT jint JNICALL Java_com_renvoza_jpclient_JpNativeImageConsumer_##name

IMG(NsetDimensions)(JNIEnv *env, jobject self, jint id, jint w, jint h)
{
	emit("imageDimensions %d %d %d", id, w, h);
	return 1;
}

IMG(NsetHints)(JNIEnv *env, jobject self, jint id, jint hints)
{
	emit("imageHints %d %d", id, hints);
	return 1;
}

IMG(NsendDirectModel)(JNIEnv *env, jobject self, jint id, jint type, jint pixelSize, jint blue,
		jint green, jint red)
{
	emit("imageDirectModel %d %d %d %08x %08x %08x", id, type, pixelSize, (unsigned)blue,
			(unsigned)green, (unsigned)red);
	return 1;
}

IMG(NsendIndexModel)(JNIEnv *env, jobject self, jint id, jint type, jint pixelSize, jint mapSize,
		jbyteArray blue, jbyteArray green, jbyteArray red)
{
	FILE *f = out ? out : stdout;
	fprintf(f, "imageIndexModel %d %d %d %d", id, type, pixelSize, mapSize);
	emitHex(env, " blues=", blue, 0, mapSize);
	emitHex(env, " greens=", green, 0, mapSize);
	emitHex(env, " reds=", red, 0, mapSize);
	emit("");
	return 1;
}

/* Writes each row's w pixels, starting at off and scansize apart; int pixels are 4 bytes each. */
IMG(NsetPixels)(JNIEnv *env, jobject self, jint id, jint x, jint y, jint w, jint h, jint off,
		jint scansize, jint operation, jbyteArray pixels)
{
	int bytes = operation == 1 ? 4 : 1;
	FILE *f = out ? out : stdout;
	fprintf(f, "imagePixels %d %d %d %d %d %d", id, x, y, w, h, operation);
	for (int row = 0; row < h; row++)
		emitHex(env, " ", pixels, (off + row * scansize) * bytes, w * bytes);
	emit("");
	return 1;
}

IMG(NimageComplete)(JNIEnv *env, jobject self, jint id, jint status)
{
	emit("imageComplete %d %d", id, status);
	return 1;
}
