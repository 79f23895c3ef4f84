/*
 * Drawing natives of gl/GLJNIMappings, OpenGL ES 1.x on the context current on the calling
 * (render) thread. Coordinates are screen pixels, y down; rotations are degrees; colours are
 * Android ARGB ints. Every call leaves GL_TEXTURE_2D enabled, the client arrays disabled and the
 * current colour opaque white, the state the Java side draws with.
 */
#include <stdint.h>
#include <stdlib.h>
#include <math.h>
#include <jni.h>
#include <GLES/gl.h>
#include "de_melvono_games_nexusdefense_gl_GLJNIMappings.h"

#define FN(name) JNICALL Java_de_melvono_games_nexusdefense_gl_GLJNIMappings_##name

/* ---- shared helpers ---- */

static GLuint lastTexture;

static void bindTexture(GLuint id)
{
	if (id != lastTexture) {
		glBindTexture(GL_TEXTURE_2D, id);
		lastTexture = id;
	}
}

static void argbToBytes(GLubyte *c, jint argb)
{
	c[0] = (GLubyte) (argb >> 16);
	c[1] = (GLubyte) (argb >> 8);
	c[2] = (GLubyte) argb;
	c[3] = (GLubyte) ((uint32_t) argb >> 24);
}

static void setColor(jint argb)
{
	GLubyte c[4];
	argbToBytes(c, argb);
	glColor4ub(c[0], c[1], c[2], c[3]);
}

/* Corners top-left, top-right, bottom-right, bottom-left of a w*h rectangle at (x, y), rotated by
 * deg degrees about the point (ox, oy) relative to (x, y). */
static void quadCorners(GLfloat *v, float x, float y, float w, float h, float deg, float ox, float oy)
{
	static const float QX[4] = { 0, 1, 1, 0 }, QY[4] = { 0, 0, 1, 1 };
	float c = 1, s = 0;
	if (deg != 0) {
		float r = deg * (float) M_PI / 180.0f;
		c = cosf(r);
		s = sinf(r);
	}
	for (int i = 0; i < 4; i++) {
		float dx = QX[i] * w - ox, dy = QY[i] * h - oy;
		v[2 * i] = x + ox + dx * c - dy * s;
		v[2 * i + 1] = y + oy + dx * s + dy * c;
	}
}

static void quadUVs(GLfloat *t, float u0, float v0, float u1, float v1)
{
	t[0] = u0; t[1] = v0;
	t[2] = u1; t[3] = v0;
	t[4] = u1; t[5] = v1;
	t[6] = u0; t[7] = v1;
}

static void restoreState()
{
	glDisableClientState(GL_VERTEX_ARRAY);
	glDisableClientState(GL_TEXTURE_COORD_ARRAY);
	glDisableClientState(GL_COLOR_ARRAY);
	glEnable(GL_TEXTURE_2D);
	glColor4ub(255, 255, 255, 255);
}

/* A blended fan of 4 corners, textured when uv is given. */
static void drawFan(const GLfloat *v, const GLfloat *uv, jint color)
{
	glEnable(GL_BLEND);
	if (uv) {
		glEnableClientState(GL_TEXTURE_COORD_ARRAY);
		glTexCoordPointer(2, GL_FLOAT, 0, uv);
	} else {
		glDisable(GL_TEXTURE_2D);
	}
	setColor(color);
	glEnableClientState(GL_VERTEX_ARRAY);
	glVertexPointer(2, GL_FLOAT, 0, v);
	glDrawArrays(GL_TRIANGLE_FAN, 0, 4);
	restoreState();
}

/* ---- sprite batch ---- */

#define BATCH_QUADS 4096

static GLfloat batchPos[BATCH_QUADS * 8];
static GLfloat batchUV[BATCH_QUADS * 8];
static GLubyte batchColor[BATCH_QUADS * 16];
static GLuint batchTex[BATCH_QUADS];
static GLushort batchIndex[BATCH_QUADS * 6];
static int batchCount, batchIndexReady;

/* Draws the collected quads in order, one glDrawElements per run of quads with one texture;
 * texture id 0 draws untextured. */
static void batchFlush()
{
	if (batchCount == 0)
		return;
	if (!batchIndexReady) {
		for (int q = 0; q < BATCH_QUADS; q++) {
			GLushort *i = batchIndex + q * 6, b = (GLushort) (q * 4);
			i[0] = b; i[1] = b + 1; i[2] = b + 2;
			i[3] = b; i[4] = b + 2; i[5] = b + 3;
		}
		batchIndexReady = 1;
	}
	glEnable(GL_BLEND);
	glEnableClientState(GL_VERTEX_ARRAY);
	glEnableClientState(GL_TEXTURE_COORD_ARRAY);
	glEnableClientState(GL_COLOR_ARRAY);
	glVertexPointer(2, GL_FLOAT, 0, batchPos);
	glTexCoordPointer(2, GL_FLOAT, 0, batchUV);
	glColorPointer(4, GL_UNSIGNED_BYTE, 0, batchColor);
	for (int first = 0, end; first < batchCount; first = end) {
		GLuint tex = batchTex[first];
		for (end = first + 1; end < batchCount && batchTex[end] == tex; end++)
			;
		if (tex == 0) {
			glDisable(GL_TEXTURE_2D);
		} else {
			glEnable(GL_TEXTURE_2D);
			bindTexture(tex);
		}
		glDrawElements(GL_TRIANGLES, (end - first) * 6, GL_UNSIGNED_SHORT, batchIndex + first * 6);
	}
	restoreState();
	batchCount = 0;
}

JNIEXPORT void FN(GLSpriteBatchBegin)(JNIEnv *, jclass)
{
	batchCount = 0;
}

/* Callers pass (texture, x, y, w, h, degrees, u0, v0, u1, v1, colour, originX, originY). */
JNIEXPORT void FN(GLSpriteBatchDraw)(JNIEnv *, jclass, jint tex, jfloat x, jfloat y, jfloat w,
	jfloat h, jfloat deg, jfloat u0, jfloat v0, jfloat u1, jfloat v1, jint color, jint ox, jint oy)
{
	if (batchCount == BATCH_QUADS)
		batchFlush();
	int q = batchCount++;
	quadCorners(batchPos + q * 8, x, y, w, h, deg, (float) ox, (float) oy);
	quadUVs(batchUV + q * 8, u0, v0, u1, v1);
	for (int i = 0; i < 4; i++)
		argbToBytes(batchColor + q * 16 + i * 4, color);
	batchTex[q] = (GLuint) tex;
}

JNIEXPORT void FN(GLSpriteBatchEnd)(JNIEnv *, jclass)
{
	batchFlush();
}

/* ---- primitives ---- */

JNIEXPORT void FN(GLPrimitiveDrawLine)(JNIEnv *, jclass, jfloat x1, jfloat y1, jfloat x2, jfloat y2,
	jfloat width, jint color)
{
	GLfloat v[4] = { x1, y1, x2, y2 };
	glEnable(GL_BLEND);
	glDisable(GL_TEXTURE_2D);
	setColor(color);
	glLineWidth(width);
	glEnableClientState(GL_VERTEX_ARRAY);
	glVertexPointer(2, GL_FLOAT, 0, v);
	glDrawArrays(GL_LINES, 0, 2);
	restoreState();
}

/* A line strip through count / 2 points (count is the number of floats). */
JNIEXPORT void FN(GLPrimitiveDrawLines)(JNIEnv *env, jclass, jfloatArray points, jint count,
	jfloat width, jint color)
{
	if (!points)
		return;
	jsize len = env->GetArrayLength(points);
	if (count > len)
		count = len;
	if (count < 4)
		return;
	jfloat *v = env->GetFloatArrayElements(points, NULL);
	if (!v)
		return;
	glEnable(GL_BLEND);
	glDisable(GL_TEXTURE_2D);
	setColor(color);
	glLineWidth(width);
	glEnableClientState(GL_VERTEX_ARRAY);
	glVertexPointer(2, GL_FLOAT, 0, v);
	glDrawArrays(GL_LINE_STRIP, 0, count / 2);
	restoreState();
	env->ReleaseFloatArrayElements(points, v, JNI_ABORT);
}

JNIEXPORT void FN(GLPrimitiveDrawRectangle)(JNIEnv *, jclass, jint x, jint y, jint w, jint h,
	jfloat deg, jint color)
{
	GLfloat v[8];
	quadCorners(v, x, y, w, h, deg, w * 0.5f, h * 0.5f);
	drawFan(v, NULL, color);
}

JNIEXPORT void FN(GLPrimitiveDrawTexturedRectangle)(JNIEnv *, jclass, jint tex, jint x, jint y,
	jint w, jint h, jfloat deg, jint color, jfloat u0, jfloat v0, jfloat u1, jfloat v1)
{
	GLfloat v[8], t[8];
	quadCorners(v, x, y, w, h, deg, w * 0.5f, h * 0.5f);
	quadUVs(t, u0, v0, u1, v1);
	bindTexture((GLuint) tex);
	drawFan(v, t, color);
}

/* A quad of the given width along the line, the texture's u running from (x1, y1) to (x2, y2). */
JNIEXPORT void FN(GLPrimitiveDrawTexturedLine)(JNIEnv *, jclass, jint tex, jint x1, jint y1,
	jint x2, jint y2, jfloat width, jint color)
{
	float dx = (float) (x2 - x1), dy = (float) (y2 - y1), len = sqrtf(dx * dx + dy * dy);
	if (len == 0)
		return;
	float nx = -dy / len * width * 0.5f, ny = dx / len * width * 0.5f;
	GLfloat v[8] = { x1 - nx, y1 - ny, x2 - nx, y2 - ny, x2 + nx, y2 + ny, x1 + nx, y1 + ny };
	GLfloat t[8];
	quadUVs(t, 0, 0, 1, 1);
	bindTexture((GLuint) tex);
	drawFan(v, t, color);
}

/* ---- tile grid mesh ---- */

/* w*h quads, quad i = y*w + x, each as two triangles (6 vertices) so that every quad has its own
 * texture coordinates. A quad whose texture coordinates were never set stays degenerate and
 * draws nothing (an empty map cell). */
struct Grid {
	int w, h, useVBO, dirty;
	float cellW, cellH;
	GLuint vbo;
	unsigned char *used;
	GLfloat *pos;       /* 12 floats per quad */
	GLfloat *uv;        /* 12 floats per quad */
	GLubyte *color;     /* 24 bytes per quad */
	char *data;         /* pos, uv and color in one block (the VBO's contents) */
	size_t size;
};

static const int CORNER[6] = { 0, 1, 2, 0, 2, 3 }; /* TL TR BR, TL BR BL */

static void gridSetPos(Grid *g, int i)
{
	GLfloat c[8] = { 0, 0, 0, 0, 0, 0, 0, 0 };
	if (g->used[i])
		quadCorners(c, (i % g->w) * g->cellW, (i / g->w) * g->cellH, g->cellW, g->cellH, 0, 0, 0);
	for (int k = 0; k < 6; k++) {
		g->pos[i * 12 + k * 2] = c[CORNER[k] * 2];
		g->pos[i * 12 + k * 2 + 1] = c[CORNER[k] * 2 + 1];
	}
	g->dirty = 1;
}

JNIEXPORT jlong FN(CreateGLGrid)(JNIEnv *, jclass, jint w, jint h, jboolean useVBO)
{
	if (w <= 0 || h <= 0)
		return 0;
	int n = w * h;
	Grid *g = (Grid *) calloc(1, sizeof(Grid));
	if (!g)
		return 0;
	g->w = w;
	g->h = h;
	g->useVBO = useVBO ? 1 : 0;
	g->size = (size_t) n * (12 * sizeof(GLfloat) * 2 + 24);
	g->data = (char *) calloc(g->size, 1);
	g->used = (unsigned char *) calloc(n, 1);
	if (!g->data || !g->used) {
		free(g->data);
		free(g->used);
		free(g);
		return 0;
	}
	g->pos = (GLfloat *) g->data;
	g->uv = g->pos + n * 12;
	g->color = (GLubyte *) (g->uv + n * 12);
	for (int i = 0; i < n * 24; i++)
		g->color[i] = 255;
	g->dirty = 1;
	return (jlong) (intptr_t) g;
}

/* Runs on the finalizer thread without a GL context: only frees memory. A VBO, if any, stays
 * with its context. */
JNIEXPORT void FN(ReleaseGLGrid)(JNIEnv *, jclass, jlong lp)
{
	Grid *g = (Grid *) (intptr_t) lp;
	if (!g)
		return;
	free(g->data);
	free(g->used);
	free(g);
}

JNIEXPORT void FN(GLGridGenerateGrid)(JNIEnv *, jclass, jlong lp, jfloat cellW, jfloat cellH)
{
	Grid *g = (Grid *) (intptr_t) lp;
	if (!g)
		return;
	g->cellW = cellW;
	g->cellH = cellH;
	for (int i = 0; i < g->w * g->h; i++)
		gridSetPos(g, i);
}

JNIEXPORT void FN(GLGridSetTextureCoords)(JNIEnv *, jclass, jlong lp, jint i, jfloat u0, jfloat v0,
	jfloat u1, jfloat v1)
{
	Grid *g = (Grid *) (intptr_t) lp;
	if (!g || i < 0 || i >= g->w * g->h)
		return;
	GLfloat t[8];
	quadUVs(t, u0, v0, u1, v1);
	for (int k = 0; k < 6; k++) {
		g->uv[i * 12 + k * 2] = t[CORNER[k] * 2];
		g->uv[i * 12 + k * 2 + 1] = t[CORNER[k] * 2 + 1];
	}
	g->used[i] = 1;
	gridSetPos(g, i);
}

JNIEXPORT void FN(GLGridSetColor)(JNIEnv *, jclass, jlong lp, jint i, jint a, jint r, jint gr, jint b)
{
	Grid *g = (Grid *) (intptr_t) lp;
	if (!g || i < 0 || i >= g->w * g->h)
		return;
	for (int k = 0; k < 6; k++) {
		GLubyte *c = g->color + i * 24 + k * 4;
		c[0] = (GLubyte) r;
		c[1] = (GLubyte) gr;
		c[2] = (GLubyte) b;
		c[3] = (GLubyte) a;
	}
	g->dirty = 1;
}

/* An array of the mesh: its address, or its offset in the bound VBO when base is NULL. */
static const GLvoid *gridArray(Grid *g, const char *base, const void *array)
{
	uintptr_t off = (uintptr_t) ((const char *) array - g->data);
	return base ? (const GLvoid *) (base + off) : (const GLvoid *) off;
}

/* Binds the texture and points the arrays at the mesh: at the VBO (created on first use in the
 * current context, uploaded when changed) or at the memory. */
JNIEXPORT void FN(GLGridBeginDrawing)(JNIEnv *, jclass, jlong lp, jint tex)
{
	Grid *g = (Grid *) (intptr_t) lp;
	if (!g)
		return;
	const char *base = g->data;
	glEnable(GL_TEXTURE_2D);
	bindTexture((GLuint) tex);
	if (g->useVBO) {
		if (g->vbo == 0 || !glIsBuffer(g->vbo)) {
			g->vbo = 0;
			glGenBuffers(1, &g->vbo);
			g->dirty = 1;
		}
		if (g->vbo) {
			glBindBuffer(GL_ARRAY_BUFFER, g->vbo);
			if (g->dirty)
				glBufferData(GL_ARRAY_BUFFER, g->size, g->data, GL_STATIC_DRAW);
			g->dirty = 0;
			base = NULL;
		}
	}
	glEnableClientState(GL_VERTEX_ARRAY);
	glEnableClientState(GL_TEXTURE_COORD_ARRAY);
	glEnableClientState(GL_COLOR_ARRAY);
	glVertexPointer(2, GL_FLOAT, 0, gridArray(g, base, g->pos));
	glTexCoordPointer(2, GL_FLOAT, 0, gridArray(g, base, g->uv));
	glColorPointer(4, GL_UNSIGNED_BYTE, 0, gridArray(g, base, g->color));
}

JNIEXPORT void FN(GLGridDraw)(JNIEnv *, jclass, jlong lp)
{
	Grid *g = (Grid *) (intptr_t) lp;
	if (g)
		glDrawArrays(GL_TRIANGLES, 0, g->w * g->h * 6);
}

/* Quads start..end (inclusive, clamped) of one row. */
static void gridDrawStrip(Grid *g, int row, int start, int end)
{
	if (start < 0)
		start = 0;
	if (end >= g->w)
		end = g->w - 1;
	if (row < 0 || row >= g->h || start > end)
		return;
	glDrawArrays(GL_TRIANGLES, (row * g->w + start) * 6, (end - start + 1) * 6);
}

JNIEXPORT void FN(GLGridDrawStrip)(JNIEnv *, jclass, jlong lp, jint row, jint start, jint end)
{
	Grid *g = (Grid *) (intptr_t) lp;
	if (g)
		gridDrawStrip(g, row, start, end);
}

/* Rows top..bottom, columns start..end, all inclusive. */
JNIEXPORT void FN(GLGridDrawRegion)(JNIEnv *, jclass, jlong lp, jint top, jint bottom, jint start,
	jint end)
{
	Grid *g = (Grid *) (intptr_t) lp;
	if (!g)
		return;
	for (int row = top; row <= bottom; row++)
		gridDrawStrip(g, row, start, end);
}

JNIEXPORT void FN(GLGridEndDrawing)(JNIEnv *, jclass, jlong lp)
{
	Grid *g = (Grid *) (intptr_t) lp;
	if (g && g->vbo)
		glBindBuffer(GL_ARRAY_BUFFER, 0);
	restoreState();
}

/* ---- textures ---- */

/* glBindTexture unless the id is already bound; id 0 always binds and so resets the cache. */
JNIEXPORT void FN(GLUtilsBindTexture2D)(JNIEnv *, jclass, jint tex)
{
	if (tex == 0) {
		glBindTexture(GL_TEXTURE_2D, 0);
		lastTexture = 0;
	} else {
		bindTexture((GLuint) tex);
	}
}
