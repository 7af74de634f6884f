/*
 * Native side of MorrisEngine: rules of the 14 variants, an alpha-beta search
 * and the JNI glue. Moves are packed ints: from | to << 8 | taken << 16, with
 * 0xFF standing for -1.
 */
#define _POSIX_C_SOURCE 200809L  /* clock_gettime */
#include <jni.h>
#include <pthread.h>
#include <stdatomic.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define MAXP      24          /* points on the largest board */
#define MAXMILLS  20
#define MAXMOVES  1024
#define WIN       0x60000000  /* decided game, reduced by the ply */
#define INF       0x70000000
#define MAX_NODES 8000000L
#define MAX_MS    3000

enum { NONE = 0, WINS = 1, DRAW = 2, LOSES = 3 };

#define PACK(f, t, k) (((f) & 0xFF) | (((t) & 0xFF) << 8) | (((k) & 0xFF) << 16))
#define BYTE(m, s)    ((((m) >> (s)) & 0xFF) == 0xFF ? -1 : (((m) >> (s)) & 0xFF))
#define FROM(m)       BYTE(m, 0)
#define TO(m)         (((m) >> 8) & 0xFF)   /* always a point */
#define TAKEN(m)      BYTE(m, 16)

/* ---------------------------------------------------------------- rules */

typedef struct {
    int n, pieces, flying;
    int nadj[MAXP];
    signed char adj[MAXP][8];
    int nmill;
    signed char mill[MAXMILLS][3];
    int npmill[MAXP];
    signed char pmill[MAXP][4];   /* mills through each point */
} Rules;

typedef struct {
    signed char b[MAXP];          /* -1 empty, else player */
    unsigned char hand[2], cnt[2];
    unsigned char stm;            /* player to move */
} Pos;

static void link_points(Rules *r, int a, int b)
{
    r->adj[a][r->nadj[a]++] = b;
    r->adj[b][r->nadj[b]++] = a;
}

/* A drawn line through a, b, c (c < 0: a two-point line): neighbours, and a mill if three points. */
static void add_line(Rules *r, int a, int b, int c)
{
    int i, k = r->nmill;

    link_points(r, a, b);
    if (c < 0)
        return;
    link_points(r, b, c);
    r->mill[k][0] = a;
    r->mill[k][1] = b;
    r->mill[k][2] = c;
    for (i = 0; i < 3; i++) {
        int p = r->mill[k][i];
        r->pmill[p][r->npmill[p]++] = k;
    }
    r->nmill++;
}

/* Variant code = ordinal of GameVariant. Returns 0 for an unknown code. */
static int rules_init(Rules *r, int variant)
{
    static const int pieces[7] = { 3, 5, 6, 7, 9, 11, 12 };
    static const int layout[7] = { 0, 1, 1, 2, 3, 4, 4 };
    int kind, i, s;

    if (variant < 0 || variant >= 14)
        return 0;
    memset(r, 0, sizeof *r);
    r->pieces = pieces[variant / 2];
    r->flying = variant & 1;
    kind = layout[variant / 2];
    switch (kind) {
    case 0:                              /* 3x3 grid, index = row * 3 + column */
        r->n = 9;
        for (i = 0; i < 3; i++) {
            add_line(r, 3 * i, 3 * i + 1, 3 * i + 2);
            add_line(r, i, i + 3, i + 6);
        }
        add_line(r, 0, 4, 8);
        add_line(r, 2, 4, 6);
        break;
    case 1:                              /* two squares, 0..7 outer, 8..15 inner */
    case 2:
        r->n = kind == 1 ? 16 : 17;
        for (s = 0; s < 8; s += 2) {
            add_line(r, s, s + 1, (s + 2) % 8);
            add_line(r, s + 8, s + 9, (s + 2) % 8 + 8);
            add_line(r, s + 1, s + 9, -1);
        }
        if (kind == 2) {                 /* lines through the centre 16 */
            add_line(r, 9, 16, 13);
            add_line(r, 11, 16, 15);
        }
        break;
    default:                             /* three squares, point = ring + 3 * spoke */
        r->n = 24;
        for (s = 0; s < 24; s += 6) {
            for (i = s; i < s + 3; i++)
                add_line(r, i, i + 3, (i + 6) % 24);
            add_line(r, s + 3, s + 4, s + 5);
            if (kind == 4)
                add_line(r, s, s + 1, s + 2);
        }
        break;
    }
    return 1;
}

static void pos_start(const Rules *r, Pos *p)
{
    memset(p, 0, sizeof *p);
    memset(p->b, -1, sizeof p->b);
    p->hand[0] = p->hand[1] = r->pieces;
}

static int empties(const Rules *r, const Pos *p)
{
    return r->n - p->cnt[0] - p->cnt[1];
}

static int in_mill(const Rules *r, const signed char *b, int pt)
{
    int i;

    for (i = 0; i < r->npmill[pt]; i++) {
        const signed char *m = r->mill[r->pmill[pt][i]];
        if (b[m[0]] == b[pt] && b[m[1]] == b[pt] && b[m[2]] == b[pt])
            return 1;
    }
    return 0;
}

/* Does a piece of c going from 'from' (-1: from the hand) to 'to' close a mill? */
static int closes_mill(const Rules *r, const Pos *p, int from, int to, int c)
{
    int i, j, ok;

    for (i = 0; i < r->npmill[to]; i++) {
        const signed char *m = r->mill[r->pmill[to][i]];
        for (ok = 1, j = 0; j < 3; j++)
            if (m[j] != to && (m[j] == from || p->b[m[j]] != c))
                ok = 0;
        if (ok)
            return 1;
    }
    return 0;
}

static int flies(const Rules *r, const Pos *p, int c)
{
    return r->flying && p->hand[c] == 0 && p->cnt[c] <= 3;
}

/* Steps (from, to) the pieces of c on the board can make. */
static int mobility(const Rules *r, const Pos *p, int c)
{
    int i, j, m = 0;

    if (flies(r, p, c))
        return p->cnt[c] * empties(r, p);
    for (i = 0; i < r->n; i++)
        if (p->b[i] == c)
            for (j = 0; j < r->nadj[i]; j++)
                m += p->b[r->adj[i][j]] < 0;
    return m;
}

static int outcome(const Rules *r, const Pos *p)
{
    int c = p->stm;

    if (p->cnt[c] + p->hand[c] < 3)
        return LOSES;
    if (empties(r, p) == 0)                 /* full at the end of the placing */
        return DRAW;
    if (p->hand[c] == 0 && mobility(r, p, c) == 0)
        return LOSES;
    return NONE;
}

/* Appends the moves from -> to, one per capturable piece when a mill closes. */
static int add_moves(const Rules *r, const Pos *p, int from, int to,
                     const int *take, int ntake, int *mv, int n)
{
    int k;

    if (ntake > 0 && closes_mill(r, p, from, to, p->stm))
        for (k = 0; k < ntake; k++)
            mv[n++] = PACK(from, to, take[k]);
    else
        mv[n++] = PACK(from, to, -1);
    return n;
}

static int gen_moves(const Rules *r, const Pos *p, int *mv)
{
    int c = p->stm, op = 1 - c, take[MAXP], ntake = 0, n = 0, i, j;

    /* pieces outside mills, or all of them when every one stands in a mill */
    for (i = 0; i < r->n; i++)
        if (p->b[i] == op && !in_mill(r, p->b, i))
            take[ntake++] = i;
    if (ntake == 0)
        for (i = 0; i < r->n; i++)
            if (p->b[i] == op)
                take[ntake++] = i;

    if (p->hand[c] > 0) {
        for (i = 0; i < r->n; i++)
            if (p->b[i] < 0)
                n = add_moves(r, p, -1, i, take, ntake, mv, n);
        return n;
    }
    for (i = 0; i < r->n; i++) {
        if (p->b[i] != c)
            continue;
        if (flies(r, p, c)) {
            for (j = 0; j < r->n; j++)
                if (p->b[j] < 0)
                    n = add_moves(r, p, i, j, take, ntake, mv, n);
        } else {
            for (j = 0; j < r->nadj[i]; j++)
                if (p->b[r->adj[i][j]] < 0)
                    n = add_moves(r, p, i, r->adj[i][j], take, ntake, mv, n);
        }
    }
    return n;
}

static void make_move(Pos *p, int m)
{
    int c = p->stm, from = FROM(m), taken = TAKEN(m);

    if (from >= 0) {
        p->b[from] = -1;
    } else {
        if (p->hand[c] > 0)
            p->hand[c]--;
        p->cnt[c]++;
    }
    p->b[TO(m)] = c;
    if (taken >= 0) {
        p->b[taken] = -1;
        p->cnt[1 - c]--;
    }
    p->stm = 1 - c;
}

/* ---------------------------------------------------------------- search */

typedef struct {
    const Rules *r;
    atomic_int *stop;
    long nodes;
    long long deadline;
    int abort;                    /* 1: stopped from outside, 2: node or time cap */
} Search;

static long long now_ms(void)
{
    struct timespec ts;

    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (long long)ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

static int aborted(Search *s)
{
    if (s->abort)
        return 1;
    if (atomic_load_explicit(s->stop, memory_order_relaxed))
        s->abort = 1;
    else if (++s->nodes >= MAX_NODES || ((s->nodes & 1023) == 0 && now_ms() >= s->deadline))
        s->abort = 2;
    return s->abort;
}

/* Material first (on board + in hand), then mobility; from the side to move. */
static int evaluate(const Rules *r, const Pos *p)
{
    int c = p->stm, op = 1 - c;
    int mat = p->cnt[c] + p->hand[c] - p->cnt[op] - p->hand[op];
    int mob = mobility(r, p, c) - mobility(r, p, op);

    if (mob > 50)
        mob = 50;
    if (mob < -50)
        mob = -50;
    return mat * 100 + mob;
}

static int alphabeta(Search *s, const Pos *p, int depth, int alpha, int beta, int ply)
{
    int mv[MAXMOVES], n, i, pass, v;

    if (aborted(s))
        return 0;
    switch (outcome(s->r, p)) {
    case DRAW:
        return 0;
    case LOSES:
        return -(WIN - ply);
    }
    if (depth <= 0)
        return evaluate(s->r, p);
    n = gen_moves(s->r, p, mv);
    for (pass = 0; pass < 2; pass++)                  /* captures first */
        for (i = 0; i < n; i++) {
            Pos c;
            if ((TAKEN(mv[i]) >= 0) != (pass == 0))
                continue;
            c = *p;
            make_move(&c, mv[i]);
            v = -alphabeta(s, &c, depth - 1, -beta, -alpha, ply + 1);
            if (s->abort)
                return 0;
            if (v >= beta)
                return beta;
            if (v > alpha)
                alpha = v;
        }
    return alpha;
}

typedef void (*Report)(void *ctx, int move, int score);

/* Plies searched: 1 at levels 0..13, up to 8 at 98..100. */
static int depth_for_level(int level)
{
    return 1 + level / 14;
}

/*
 * Iterative deepening up to the level's depth; each finished depth goes to
 * report(). Returns 0 when stopped from outside, 1 when done (a cap counts
 * as done). *move is -1 when the game is over.
 */
static int think(const Rules *r, const Pos *p, int level, atomic_int *stop,
                 Report report, void *ctx, int *move, int *score)
{
    Search s = { r, stop, 0, now_ms() + MAX_MS, 0 };
    int mv[MAXMOVES], n, depth, i, best, alpha, v;

    *move = -1;
    *score = 0;
    switch (outcome(r, p)) {
    case DRAW:
        if (report)
            report(ctx, -1, 0);
        return 1;
    case LOSES:
        *score = -WIN;
        if (report)
            report(ctx, -1, -WIN);
        return 1;
    }
    n = gen_moves(r, p, mv);
    *move = mv[0];
    for (depth = 1; depth <= depth_for_level(level); depth++) {
        alpha = -INF;
        best = 0;
        for (i = 0; i < n; i++) {
            Pos c = *p;
            make_move(&c, mv[i]);
            v = -alphabeta(&s, &c, depth - 1, -INF, -alpha, 1);
            if (s.abort)
                break;
            if (v > alpha) {
                alpha = v;
                best = i;
            }
        }
        if (s.abort)
            break;
        v = mv[best];                                 /* best move first next time */
        memmove(mv + 1, mv, best * sizeof *mv);
        mv[0] = v;
        *move = v;
        *score = alpha;
        if (report)
            report(ctx, v, alpha);
    }
    return s.abort != 1;
}

/* ---------------------------------------------------------------- engines */

typedef struct Engine {
    struct Engine *next;
    jweak obj;                    /* the Java MorrisEngine */
    pthread_cond_t cond;
    Rules rules;
    Pos pos;                      /* position of the last setStatus */
    unsigned gen;                 /* bumped by each setStatus */
    int level;
    int computing, paused, exiting, running;
    int done, doneLevel;          /* last search that finished */
    unsigned doneGen;
    int best, score;              /* last result, best is for bestGen */
    unsigned bestGen;
    atomic_int stop;
} Engine;

typedef struct {
    Engine *e;
    unsigned gen;
} Job;

/* One lock guards the list and the shared fields of every engine. */
static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static Engine *g_engines;

static Engine *find(JNIEnv *env, jobject thiz)
{
    Engine *e;

    for (e = g_engines; e; e = e->next)
        if ((*env)->IsSameObject(env, e->obj, thiz))
            return e;
    return NULL;
}

/* Finds the engine of thiz and keeps the lock when it exists. */
static Engine *lock_engine(JNIEnv *env, jobject thiz)
{
    Engine *e;

    pthread_mutex_lock(&g_lock);
    e = find(env, thiz);
    if (!e)
        pthread_mutex_unlock(&g_lock);
    return e;
}

static void release(JNIEnv *env, Engine *e)
{
    Engine **pp;

    for (pp = &g_engines; *pp; pp = &(*pp)->next)
        if (*pp == e) {
            *pp = e->next;
            break;
        }
    (*env)->DeleteWeakGlobalRef(env, e->obj);
    pthread_cond_destroy(&e->cond);
    free(e);
}

static void stop_search(Engine *e)
{
    atomic_store(&e->stop, 1);
    pthread_cond_signal(&e->cond);
}

static int clamp_level(int level)
{
    return level < 0 ? 0 : level > 100 ? 100 : level;
}

/* Best move for the current position, else its first legal move, else -1. */
static int current_move(Engine *e)
{
    int mv[MAXMOVES];

    if (e->best != -1 && e->bestGen == e->gen)
        return e->best;
    return gen_moves(&e->rules, &e->pos, mv) > 0 ? mv[0] : -1;
}

static int wants_search(const Engine *e)
{
    return e->computing && !e->paused
        && !(e->done && e->doneGen == e->gen && e->doneLevel == e->level);
}

static void publish(void *ctx, int move, int score)
{
    Job *j = ctx;

    pthread_mutex_lock(&g_lock);
    if (j->gen == j->e->gen) {
        j->e->best = move;
        j->e->bestGen = j->gen;
        j->e->score = score;
    }
    pthread_mutex_unlock(&g_lock);
}

/* Reads m_vnBoard, m_vuNExtPieces and m_nPlayerToMove; 0 on failure. */
static int read_status(JNIEnv *env, jobject st, const Rules *r, Pos *p)
{
    jclass cls;
    jfieldID fb, fh, fs;
    jbyteArray ab, ah;
    jbyte b[MAXP], h[2];
    int n, i;

    if (!st)
        return 0;
    cls = (*env)->GetObjectClass(env, st);
    fb = (*env)->GetFieldID(env, cls, "m_vnBoard", "[B");
    fh = fb ? (*env)->GetFieldID(env, cls, "m_vuNExtPieces", "[B") : NULL;
    fs = fh ? (*env)->GetFieldID(env, cls, "m_nPlayerToMove", "B") : NULL;
    (*env)->DeleteLocalRef(env, cls);
    if (!fs)
        return 0;
    ab = (*env)->GetObjectField(env, st, fb);
    ah = (*env)->GetObjectField(env, st, fh);
    if (!ab || !ah || (*env)->GetArrayLength(env, ah) < 2)
        return 0;
    n = (*env)->GetArrayLength(env, ab);
    if (n > r->n)
        n = r->n;
    (*env)->GetByteArrayRegion(env, ab, 0, n, b);
    (*env)->GetByteArrayRegion(env, ah, 0, 2, h);

    memset(p, 0, sizeof *p);
    memset(p->b, -1, sizeof p->b);
    for (i = 0; i < n; i++)
        if (b[i] == 0 || b[i] == 1) {
            p->b[i] = b[i];
            p->cnt[b[i]]++;
        }
    p->hand[0] = h[0] > 0 ? h[0] : 0;
    p->hand[1] = h[1] > 0 ? h[1] : 0;
    p->stm = (*env)->GetByteField(env, st, fs) == 1;
    (*env)->DeleteLocalRef(env, ab);
    (*env)->DeleteLocalRef(env, ah);
    return 1;
}

/* ---------------------------------------------------------------- JNI */

JNIEXPORT void JNICALL
Java_dorvebex_games_turnBasedGames_nineMenSMorris_MorrisEngine_createNativeEngine(
    JNIEnv *env, jobject thiz, jint variant, jint level, jstring notation)
{
    Engine *e, *next;
    Rules r;

    (void)notation;
    if (!rules_init(&r, variant)) {
        jclass ex = (*env)->FindClass(env, "java/lang/IllegalArgumentException");
        if (ex)
            (*env)->ThrowNew(env, ex, "unknown variant");
        return;
    }
    e = calloc(1, sizeof *e);
    if (!e)
        return;
    e->obj = (*env)->NewWeakGlobalRef(env, thiz);
    pthread_cond_init(&e->cond, NULL);
    e->rules = r;
    pos_start(&e->rules, &e->pos);
    e->level = clamp_level(level);
    e->best = -1;
    atomic_init(&e->stop, 0);

    pthread_mutex_lock(&g_lock);
    for (next = g_engines; next; ) {              /* drop engines whose object is gone */
        Engine *d = next;
        next = d->next;
        if (!d->running && ((*env)->IsSameObject(env, d->obj, thiz)
                            || (*env)->IsSameObject(env, d->obj, NULL)))
            release(env, d);
    }
    e->next = g_engines;
    g_engines = e;
    pthread_mutex_unlock(&g_lock);
}

JNIEXPORT void JNICALL
Java_dorvebex_games_turnBasedGames_nineMenSMorris_MorrisEngine_runEngine(JNIEnv *env, jobject thiz)
{
    Engine *e = lock_engine(env, thiz);

    if (!e)
        return;
    if (e->running) {
        pthread_mutex_unlock(&g_lock);
        return;
    }
    e->running = 1;
    while (!e->exiting) {
        Pos p;
        Job job;
        int level, move, score, finished;

        if (!wants_search(e)) {
            pthread_cond_wait(&e->cond, &g_lock);
            continue;
        }
        p = e->pos;
        job.e = e;
        job.gen = e->gen;
        level = e->level;
        atomic_store(&e->stop, 0);
        pthread_mutex_unlock(&g_lock);

        finished = think(&e->rules, &p, level, &e->stop, publish, &job, &move, &score);

        pthread_mutex_lock(&g_lock);
        if (finished && job.gen == e->gen) {
            e->done = 1;
            e->doneGen = job.gen;
            e->doneLevel = level;
        }
    }
    release(env, e);
    pthread_mutex_unlock(&g_lock);
}

JNIEXPORT void JNICALL
Java_dorvebex_games_turnBasedGames_nineMenSMorris_MorrisEngine_prepareNativeEngine(JNIEnv *env, jobject thiz)
{
    (void)env;
    (void)thiz;
}

JNIEXPORT jint JNICALL
Java_dorvebex_games_turnBasedGames_nineMenSMorris_MorrisEngine_internalGetBestMoveIfPresent(JNIEnv *env, jobject thiz)
{
    Engine *e = lock_engine(env, thiz);
    int m;

    if (!e)
        return -1;
    m = e->done && e->doneGen == e->gen && e->doneLevel == e->level ? current_move(e) : -1;
    pthread_mutex_unlock(&g_lock);
    return m;
}

JNIEXPORT jint JNICALL
Java_dorvebex_games_turnBasedGames_nineMenSMorris_MorrisEngine_internalGetMove(JNIEnv *env, jobject thiz)
{
    Engine *e = lock_engine(env, thiz);
    int m;

    if (!e)
        return -1;
    m = current_move(e);
    pthread_mutex_unlock(&g_lock);
    return m;
}

JNIEXPORT void JNICALL
Java_dorvebex_games_turnBasedGames_nineMenSMorris_MorrisEngine_setComputing(
    JNIEnv *env, jobject thiz, jboolean bComputing, jboolean bSafeStop)
{
    Engine *e = lock_engine(env, thiz);

    (void)bSafeStop;
    if (!e)
        return;
    e->computing = bComputing != JNI_FALSE;
    if (e->computing)
        pthread_cond_signal(&e->cond);
    else
        stop_search(e);
    pthread_mutex_unlock(&g_lock);
}

JNIEXPORT void JNICALL
Java_dorvebex_games_turnBasedGames_nineMenSMorris_MorrisEngine_setPause(
    JNIEnv *env, jobject thiz, jboolean bSetPause, jboolean bSafeStop)
{
    Engine *e = lock_engine(env, thiz);

    (void)bSafeStop;
    if (!e)
        return;
    e->paused = bSetPause != JNI_FALSE;
    if (e->paused)
        stop_search(e);
    else
        pthread_cond_signal(&e->cond);
    pthread_mutex_unlock(&g_lock);
}

/* changeKind is the kind of change (0 move, 1 undo, 2 init); it is not used. */
JNIEXPORT void JNICALL
Java_dorvebex_games_turnBasedGames_nineMenSMorris_MorrisEngine_setStatus(
    JNIEnv *env, jobject thiz, jobject status, jint changeKind)
{
    Engine *e;
    Rules r;
    Pos p;

    (void)changeKind;
    pthread_mutex_lock(&g_lock);
    e = find(env, thiz);
    if (e)
        r = e->rules;
    pthread_mutex_unlock(&g_lock);
    if (!e || !read_status(env, status, &r, &p))
        return;

    e = lock_engine(env, thiz);
    if (!e)
        return;
    e->pos = p;
    e->gen++;
    stop_search(e);
    pthread_mutex_unlock(&g_lock);
}

JNIEXPORT jboolean JNICALL
Java_dorvebex_games_turnBasedGames_nineMenSMorris_MorrisEngine_bestMoveIsBookMove(JNIEnv *env, jobject thiz)
{
    (void)env;
    (void)thiz;
    return JNI_FALSE;
}

/* The argument is ignored: the engine's last score decides. */
JNIEXPORT jboolean JNICALL
Java_dorvebex_games_turnBasedGames_nineMenSMorris_MorrisEngine_isDrawAcceptable(
    JNIEnv *env, jobject thiz, jint scoreCenti)
{
    Engine *e = lock_engine(env, thiz);
    jboolean ok;

    (void)scoreCenti;
    if (!e)
        return JNI_FALSE;
    ok = e->score <= 0 ? JNI_TRUE : JNI_FALSE;
    pthread_mutex_unlock(&g_lock);
    return ok;
}

JNIEXPORT void JNICALL
Java_dorvebex_games_turnBasedGames_nineMenSMorris_MorrisEngine_exits(JNIEnv *env, jobject thiz)
{
    Engine *e = lock_engine(env, thiz);

    if (!e)
        return;
    e->exiting = 1;
    if (e->running)
        stop_search(e);       /* runEngine frees it on return */
    else
        release(env, e);
    pthread_mutex_unlock(&g_lock);
}

JNIEXPORT jintArray JNICALL
Java_dorvebex_games_turnBasedGames_nineMenSMorris_MorrisEngine_internalComputeMoveList(JNIEnv *env, jobject thiz)
{
    Engine *e = lock_engine(env, thiz);
    jint mv[MAXMOVES + 1];
    jintArray arr;
    Rules r;
    Pos p;
    int n;

    if (!e)
        return NULL;
    r = e->rules;
    p = e->pos;
    pthread_mutex_unlock(&g_lock);

    n = gen_moves(&r, &p, (int *)mv + 1);
    mv[0] = n;
    arr = (*env)->NewIntArray(env, n + 1);
    if (arr)
        (*env)->SetIntArrayRegion(env, arr, 0, n + 1, mv);
    return arr;
}

JNIEXPORT jint JNICALL
Java_dorvebex_games_turnBasedGames_nineMenSMorris_MorrisEngine_getCurrentScore(JNIEnv *env, jobject thiz)
{
    Engine *e = lock_engine(env, thiz);
    int s;

    if (!e)
        return 0;
    s = e->score;
    pthread_mutex_unlock(&g_lock);
    return s;
}

/* Codes of GameOutcome: 0 none, 1 side to move wins, 2 draw, 3 side to move loses. */
JNIEXPORT jint JNICALL
Java_dorvebex_games_turnBasedGames_nineMenSMorris_MorrisEngine_internalCheckWinDrawLose(
    JNIEnv *env, jobject thiz, jboolean bCheckTerminatedGame)
{
    Engine *e = lock_engine(env, thiz);
    int code;

    (void)bCheckTerminatedGame;
    if (!e)
        return NONE;
    code = outcome(&e->rules, &e->pos);
    pthread_mutex_unlock(&g_lock);
    return code;
}

JNIEXPORT void JNICALL
Java_dorvebex_games_turnBasedGames_nineMenSMorris_MorrisEngine_setNativeLevel(JNIEnv *env, jobject thiz, jint level)
{
    Engine *e = lock_engine(env, thiz);

    if (!e)
        return;
    e->level = clamp_level(level);
    pthread_cond_signal(&e->cond);
    pthread_mutex_unlock(&g_lock);
}
