/*
 * A* path finder behind pathfinding/JNIMappings.
 *
 * The handle keeps only the settings; every search allocates its own arrays, so searches on
 * different threads do not share state. The map is asked live (size, blocked, getCost) on each
 * search. Moves are N/E/S/W, plus the diagonals when allowed. Bounds are checked before blocked()
 * is called; the start tile is never tested, a blocked target means no path. Nodes whose depth
 * (steps from the start) has reached maxSearchDistance are not expanded. The result is a Path
 * with the steps start..target, or an empty Path when there is none.
 */
#include <stdint.h>
#include <stdlib.h>
#include <jni.h>
#include "de_melvono_games_nexusdefense_pathfinding_JNIMappings.h"

struct AStar {
	int maxDepth;
	int diag;
};

struct HeapNode {
	int f, h, idx;
};

/* smaller f first; on equal f the node closer to the target */
static int heapLess(const HeapNode &a, const HeapNode &b)
{
	return a.f < b.f || (a.f == b.f && a.h < b.h);
}

static void heapPush(HeapNode *heap, int *size, HeapNode n)
{
	int i = (*size)++;
	while (i > 0) {
		int p = (i - 1) / 2;
		if (!heapLess(n, heap[p]))
			break;
		heap[i] = heap[p];
		i = p;
	}
	heap[i] = n;
}

static HeapNode heapPop(HeapNode *heap, int *size)
{
	HeapNode top = heap[0], last = heap[--(*size)];
	int i = 0;
	if (*size == 0)
		return top;
	for (;;) {
		int c = 2 * i + 1;
		if (c >= *size)
			break;
		if (c + 1 < *size && heapLess(heap[c + 1], heap[c]))
			c++;
		if (!heapLess(heap[c], last))
			break;
		heap[i] = heap[c];
		i = c;
	}
	heap[i] = last;
	return top;
}

/* Lower bound of the remaining cost, admissible for step costs of at least 1. */
static int heuristic(int x, int y, int tx, int ty, int diag)
{
	int dx = abs(x - tx), dy = abs(y - ty);
	if (diag)
		return dx > dy ? dx : dy;
	return dx + dy;
}

JNIEXPORT jlong JNICALL Java_de_melvono_games_nexusdefense_pathfinding_JNIMappings_CreateAStar
	(JNIEnv *env, jclass cls, jobject map, jint maxSearchDistance, jboolean allowDiagMovement)
{
	AStar *a = (AStar *) malloc(sizeof(AStar));
	if (!a)
		return 0;
	a->maxDepth = maxSearchDistance;
	a->diag = allowDiagMovement ? 1 : 0;
	return (jlong) (intptr_t) a;
}

JNIEXPORT void JNICALL Java_de_melvono_games_nexusdefense_pathfinding_JNIMappings_ReleaseAStar
	(JNIEnv *env, jclass cls, jlong lp)
{
	free((AStar *) (intptr_t) lp);
}

JNIEXPORT jobject JNICALL Java_de_melvono_games_nexusdefense_pathfinding_JNIMappings_AStarFindPath
	(JNIEnv *env, jclass cls, jlong lp, jobject map, jint sx, jint sy, jint tx, jint ty)
{
	static const int DX[8] = { 0, 1, 0, -1, 1, 1, -1, -1 };
	static const int DY[8] = { -1, 0, 1, 0, -1, 1, 1, -1 };
	AStar *a = (AStar *) (intptr_t) lp;

	jclass pathCls = env->FindClass("de/melvono/games/nexusdefense/pathfinding/Path");
	if (!pathCls)
		return NULL;
	jmethodID ctor = env->GetMethodID(pathCls, "<init>", "()V");
	jmethodID append = env->GetMethodID(pathCls, "appendStep", "(II)V");
	jclass mapCls = env->GetObjectClass(map);
	jmethodID getW = env->GetMethodID(mapCls, "getWidthInTiles", "()I");
	jmethodID getH = env->GetMethodID(mapCls, "getHeightInTiles", "()I");
	jmethodID blocked = env->GetMethodID(mapCls, "blocked", "(II)Z");
	jmethodID getCost = env->GetMethodID(mapCls, "getCost", "(IIII)I");
	if (!ctor || !append || !getW || !getH || !blocked || !getCost)
		return NULL;
	jobject path = env->NewObject(pathCls, ctor);
	if (!path || !a)
		return path;

	int w = env->CallIntMethod(map, getW);
	if (env->ExceptionCheck())
		return NULL;
	int h = env->CallIntMethod(map, getH);
	if (env->ExceptionCheck())
		return NULL;
	if (sx < 0 || sy < 0 || sx >= w || sy >= h || tx < 0 || ty < 0 || tx >= w || ty >= h)
		return path;
	jboolean targetBlocked = env->CallBooleanMethod(map, blocked, tx, ty);
	if (env->ExceptionCheck())
		return NULL;
	if (targetBlocked)
		return path;

	int n = w * h, dirs = a->diag ? 8 : 4;
	int *g = (int *) malloc(sizeof(int) * n);
	int *parent = (int *) malloc(sizeof(int) * n);
	int *depth = (int *) malloc(sizeof(int) * n);
	unsigned char *state = (unsigned char *) calloc(n, 1); /* 0 new, 1 open, 2 closed */
	HeapNode *heap = (HeapNode *) malloc(sizeof(HeapNode) * ((size_t) n * dirs + 1));
	int heapSize = 0, start = sy * w + sx, target = ty * w + tx, found = 0, failed = 0;

	if (!g || !parent || !depth || !state || !heap) {
		failed = 1;
	} else {
		g[start] = 0;
		parent[start] = -1;
		depth[start] = 0;
		state[start] = 1;
		HeapNode s = { heuristic(sx, sy, tx, ty, a->diag), heuristic(sx, sy, tx, ty, a->diag), start };
		heapPush(heap, &heapSize, s);
	}
	while (!failed && heapSize > 0) {
		HeapNode cur = heapPop(heap, &heapSize);
		int c = cur.idx;
		if (state[c] == 2 || cur.f != g[c] + cur.h)
			continue; /* stale entry */
		if (c == target) {
			found = 1;
			break;
		}
		state[c] = 2;
		if (depth[c] >= a->maxDepth)
			continue;
		int cx = c % w, cy = c / w;
		for (int d = 0; d < dirs; d++) {
			int x = cx + DX[d], y = cy + DY[d];
			if (x < 0 || y < 0 || x >= w || y >= h)
				continue;
			int nb = y * w + x;
			if (state[nb] == 2)
				continue;
			jboolean isBlocked = env->CallBooleanMethod(map, blocked, x, y);
			if (env->ExceptionCheck()) {
				failed = 1;
				break;
			}
			if (isBlocked)
				continue;
			int cost = env->CallIntMethod(map, getCost, cx, cy, x, y);
			if (env->ExceptionCheck()) {
				failed = 1;
				break;
			}
			if (cost < 0)
				cost = 0;
			int ng = g[c] + cost;
			if (state[nb] == 1 && ng >= g[nb])
				continue;
			g[nb] = ng;
			parent[nb] = c;
			depth[nb] = depth[c] + 1;
			state[nb] = 1;
			int hh = heuristic(x, y, tx, ty, a->diag);
			HeapNode e = { ng + hh, hh, nb };
			heapPush(heap, &heapSize, e);
		}
	}

	if (found) {
		/* parent chain runs target..start: collect it, then append start..target */
		int len = depth[target] + 1, i = len, c = target;
		int *steps = g; /* g is no longer needed */
		while (c >= 0) {
			steps[--i] = c;
			c = parent[c];
		}
		for (i = 0; i < len && !env->ExceptionCheck(); i++)
			env->CallVoidMethod(path, append, steps[i] % w, steps[i] / w);
	}
	free(g);
	free(parent);
	free(depth);
	free(state);
	free(heap);
	if (failed && !env->ExceptionCheck())
		env->ThrowNew(env->FindClass("java/lang/OutOfMemoryError"), "AStarFindPath");
	return env->ExceptionCheck() ? NULL : path;
}
