/* A plain stand-in for the native xzwo runtime, which can't be had: reference-counted pb stores, boxed ints and
 * strings, the module options, module backends, config stores, status items and update tables, as far as the
 * JNA binding and its example use them. */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

typedef struct Obj { long refs; void (*dispose)(struct Obj *); } Obj;
typedef struct { Obj o; char s[]; } String;
typedef struct { Obj o; long n; char **addr, **val; } Store;
/* One object that holds another and a number: boxed int, options, config store, status, update, update table. */
typedef struct { Obj o; void *held; long value; } Holder;
typedef Store *(*ConfigFunc)(Holder *closure, int includeDefaults, int includePrivateData);
typedef void (*SetConfigFunc)(Holder *closure, Store *config);
typedef void *(*ClosureFunc)(Holder *closure);
typedef struct Backend {
    Obj o; String *module; ConfigFunc config; SetConfigFunc setConfig; ClosureFunc info, status; Holder *closure;
    struct Backend *next;
} Backend;

static Backend *backends;
static Holder *options, *configStore;

static void *objCreate(size_t size, void (*dispose)(Obj *)) {
    Obj *o = calloc(1, size);
    o->refs = 1;
    o->dispose = dispose;
    return o;
}

static void *retain(void *o) {
    if (o) ((Obj *) o)->refs++;
    return o;
}

void pbObjRelease(void *o) {
    Obj *obj = o;
    if (obj && --obj->refs == 0) {
        if (obj->dispose) obj->dispose(obj);
        free(obj);
    }
}

/* Keeps o in *slot, in place of what it held. */
static void keep(void *slot, void *o) {
    retain(o);
    pbObjRelease(*(void **) slot);
    *(void **) slot = o;
}

static void holderDispose(Obj *o) { pbObjRelease(((Holder *) o)->held); }

/* Takes over the reference to held. */
static Holder *holderCreate(void *held, long value) {
    Holder *h = objCreate(sizeof(Holder), holderDispose);
    h->held = held;
    h->value = value;
    return h;
}

static void storeDispose(Obj *o) {
    Store *s = (Store *) o;
    for (long i = 0; i < s->n; i++) {
        free(s->addr[i]);
        free(s->val[i]);
    }
    free(s->addr);
    free(s->val);
}

Store *pbStoreCreate(void) { return objCreate(sizeof(Store), storeDispose); }

void pbStoreSetValueCstr(Store *s, const char *addr, const char *val) {
    long i = 0;
    while (i < s->n && strcmp(s->addr[i], addr) != 0) i++;
    if (i == s->n) {
        s->addr = realloc(s->addr, (s->n + 1) * sizeof(char *));
        s->val = realloc(s->val, (s->n + 1) * sizeof(char *));
        s->addr[s->n++] = strdup(addr);
    } else {
        free(s->val[i]);
    }
    s->val[i] = strdup(val);
}

long pbStoreLength(Store *s) { return s->n; }
const char *pbStoreAddressAt(Store *s, long i) { return s->addr[i]; }
const char *pbStoreValueAt(Store *s, long i) { return s->val[i]; }
Holder *pbBoxedIntCreate(long value) { return holderCreate(NULL, value); }
long pbBoxedIntValue(Holder *h) { return h->value; }

String *pbStringCreateFromCstr(const char *s) {
    String *str = objCreate(sizeof(String) + strlen(s) + 1, NULL);
    strcpy(str->s, s);
    return str;
}

String *pbModuleCreate(const char *name) { return pbStringCreateFromCstr(name); }

Holder *csModuleOptions(void) {
    if (!options) {
        char id[32];
        snprintf(id, sizeof id, "xzwo-%ld", (long) getpid());
        options = holderCreate(pbStringCreateFromCstr(id), 0);
    }
    return retain(options);
}

void csModuleSetOptions(Holder *o) { keep(&options, o); }

String *csOptionsSystemIdentifier(Holder *o) { return retain(o->held); }
int csOptionsIncludePrivateData(Holder *o) { return (int) o->value; }

void csOptionsSetIncludePrivateData(Holder **o, int flag) {
    if ((*o)->o.refs > 1) {
        Holder *copy = holderCreate(retain((*o)->held), 0);
        pbObjRelease(*o);
        *o = copy;
    }
    (*o)->value = flag;
}

Backend *csModuleBackendCreate(String *module, ConfigFunc config, SetConfigFunc setConfig, ClosureFunc info,
                               ClosureFunc status, Holder *closure) {
    Backend *b = objCreate(sizeof(Backend), NULL);
    b->module = retain(module);
    b->config = config;
    b->setConfig = setConfig;
    b->info = info;
    b->status = status;
    b->closure = retain(closure);
    b->next = backends;
    backends = retain(b);
    return b;
}

long csConfigGather(void) {
    Holder *o = csModuleOptions();
    Store *config = pbStoreCreate();
    long answered = 0;
    char key[4096];
    for (Backend *b = backends; b; b = b->next) {
        Store *s = b->config ? b->config(b->closure, 0, (int) o->value) : NULL;
        if (!s) continue;
        answered++;
        for (long i = 0; i < s->n; i++) {
            snprintf(key, sizeof key, "%s/%s", b->module->s, s->addr[i]);
            pbStoreSetValueCstr(config, key, s->val[i]);
        }
        pbObjRelease(s);
    }
    pbObjRelease(configStore);
    configStore = holderCreate(config, 0);
    pbObjRelease(o);
    return answered;
}

Store *csConfigConfig(Holder *store) { return retain(store->held); }

int cs___ConfigStoreSave(Holder *store) {
    keep(&configStore, store);
    return 1;
}

Holder *cs___ConfigStoreLoad(void) {
    if (!configStore) configStore = holderCreate(pbStoreCreate(), 0);
    return retain(configStore);
}

int cs___ConfigStoreSaveToFile(Holder *store, String *file) {
    Store *s = store->held;
    FILE *f = fopen(file->s, "w");
    if (!f) return 0;
    for (long i = 0; i < s->n; i++) fprintf(f, "%s=%s\n", s->addr[i], s->val[i]);
    return fclose(f) == 0;
}

Holder *cs___ConfigStoreLoadFromFile(String *file) {
    FILE *f = fopen(file->s, "r");
    char line[4096], *eq;
    Store *s;
    if (!f) return NULL;
    s = pbStoreCreate();
    while (fgets(line, sizeof line, f)) {
        line[strcspn(line, "\n")] = 0;
        if ((eq = strchr(line, '='))) {
            *eq = 0;
            pbStoreSetValueCstr(s, line, eq + 1);
        }
    }
    fclose(f);
    return holderCreate(s, 0);
}

Holder *csStatusItemsRestore(Store *store) { return holderCreate(retain(store), 0); }
Store *csStatusItemsStore(Holder *status) { return retain(status->held); }
Holder *csUpdateCreate(Store *config) { return holderCreate(retain(config), 0); }
Holder *csUpdateCreateFrom(Holder *source) { return holderCreate(retain(source->held), 0); }
Holder *csUpdateCurrent(Holder *table) { return table ? retain(table->held) : NULL; }

void csUpdateSetCurrent(Holder **table, Holder *update) {
    if (!*table) *table = holderCreate(NULL, 0);
    keep(&(*table)->held, update);
}

void csUpdateTableUpdate(Holder **table) {
    Holder *update = *table ? (*table)->held : NULL;
    Store *config = update ? update->held : NULL;
    if (!config) return;
    for (Backend *b = backends; b; b = b->next) {
        size_t len = strlen(b->module->s);
        Store *s;
        if (!b->setConfig) continue;
        s = pbStoreCreate();
        for (long i = 0; i < config->n; i++) {
            if (strncmp(config->addr[i], b->module->s, len) == 0 && config->addr[i][len] == '/') {
                pbStoreSetValueCstr(s, config->addr[i] + len + 1, config->val[i]);
            }
        }
        b->setConfig(b->closure, s);
        pbObjRelease(s);
    }
}

void *csModuleBackendInfo(Backend *b) { return b->info ? b->info(b->closure) : NULL; }
void *csModuleBackendStatus(Backend *b) { return b->status ? b->status(b->closure) : NULL; }
