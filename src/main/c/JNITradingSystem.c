/**
 * JNITradingSystem: native logic of TradingSystemImpl.
 * Quotes come from quotes.txt (one "SYMBOL PRICE" line a stock) in the
 * directory the program starts in; holdings live in memory for the
 * life of the process.
 */
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include "TradingSystemImpl.h"

#define QUOTE_FILE "quotes.txt"

struct holding {
	char *stock;
	long shares;
	struct holding *next;
};

static struct holding *holdings = NULL;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

/**
 * Finds the price of a stock in the quote book; returns 1 when listed
 */
static int findQuote (const char *stock, char *price, size_t size) {
	char line[256], symbol[128], value[128];
	int found = 0;
	FILE *f = fopen(QUOTE_FILE, "r");

	if (f == NULL)
		return 0;
	while (!found && fgets(line, sizeof(line), f) != NULL) {
		if (sscanf(line, "%127s %127s", symbol, value) == 2 && strcmp(symbol, stock) == 0) {
			snprintf(price, size, "%s", value);
			found = 1;
		}
	}
	fclose(f);
	return found;
}

/**
 * Finds the holding of a stock, creating it when asked
 */
static struct holding *findHolding (const char *stock, int create) {
	struct holding *h;

	for (h = holdings; h != NULL; h = h->next)
		if (strcmp(h->stock, stock) == 0)
			return h;
	if (!create)
		return NULL;
	h = malloc(sizeof(*h));
	h->stock = strdup(stock);
	h->shares = 0;
	h->next = holdings;
	holdings = h;
	return h;
}

/**
 * Buy and sell both succeed on a listed stock and a positive number of shares
 */
static jstring trade (JNIEnv *env, jstring stock, jint shares) {
	char price[128];
	const char *result = "success";
	const char *s = (*env)->GetStringUTFChars(env, stock, NULL);

	if (!findQuote(s, price, sizeof(price)))
		result = "unknown stock";
	else if (shares <= 0)
		result = "invalid shares";
	(*env)->ReleaseStringUTFChars(env, stock, s);
	return (*env)->NewStringUTF(env, result);
}

JNIEXPORT jstring JNICALL Java_TradingSystemImpl_doGetQuote (JNIEnv *env, jobject obj, jstring stock) {
	char price[128] = "unknown stock";
	const char *s = (*env)->GetStringUTFChars(env, stock, NULL);

	findQuote(s, price, sizeof(price));
	(*env)->ReleaseStringUTFChars(env, stock, s);
	return (*env)->NewStringUTF(env, price);
}

JNIEXPORT jstring JNICALL Java_TradingSystemImpl_doBuy (JNIEnv *env, jobject obj, jstring stock, jint shares) {
	return trade(env, stock, shares);
}

JNIEXPORT jstring JNICALL Java_TradingSystemImpl_doSell (JNIEnv *env, jobject obj, jstring stock, jint shares) {
	return trade(env, stock, shares);
}

JNIEXPORT jstring JNICALL Java_TradingSystemImpl_doAddHolding (JNIEnv *env, jobject obj, jstring stock, jint shares) {
	const char *result = "invalid shares";

	if (shares > 0) {
		const char *s = (*env)->GetStringUTFChars(env, stock, NULL);
		pthread_mutex_lock(&lock);
		findHolding(s, 1)->shares += shares;
		pthread_mutex_unlock(&lock);
		(*env)->ReleaseStringUTFChars(env, stock, s);
		result = "success";
	}
	return (*env)->NewStringUTF(env, result);
}

JNIEXPORT jstring JNICALL Java_TradingSystemImpl_doRemoveHolding (JNIEnv *env, jobject obj, jstring stock, jint shares) {
	const char *result = "invalid shares";

	if (shares > 0) {
		const char *s = (*env)->GetStringUTFChars(env, stock, NULL);
		struct holding *h;
		pthread_mutex_lock(&lock);
		h = findHolding(s, 0);
		if (h == NULL || h->shares < shares) {
			result = "insufficient holding";
		} else {
			h->shares -= shares;
			result = "success";
		}
		pthread_mutex_unlock(&lock);
		(*env)->ReleaseStringUTFChars(env, stock, s);
	}
	return (*env)->NewStringUTF(env, result);
}

JNIEXPORT jstring JNICALL Java_TradingSystemImpl_doEnumHoldings (JNIEnv *env, jobject obj) {
	struct holding *h;
	char *text;
	size_t size = 1, used = 0;
	jstring result;

	pthread_mutex_lock(&lock);
	for (h = holdings; h != NULL; h = h->next)
		size += strlen(h->stock) + 24;
	text = malloc(size);
	text[0] = '\0';
	for (h = holdings; h != NULL; h = h->next)
		if (h->shares > 0)
			used += snprintf(text + used, size - used, "%s %ld\n", h->stock, h->shares);
	pthread_mutex_unlock(&lock);
	result = (*env)->NewStringUTF(env, text);
	free(text);
	return result;
}

JNIEXPORT jstring JNICALL Java_TradingSystemImpl_doGetPosition (JNIEnv *env, jobject obj, jstring stock) {
	char position[24];
	const char *s = (*env)->GetStringUTFChars(env, stock, NULL);
	struct holding *h;

	pthread_mutex_lock(&lock);
	h = findHolding(s, 0);
	snprintf(position, sizeof(position), "%ld", h == NULL ? 0 : h->shares);
	pthread_mutex_unlock(&lock);
	(*env)->ReleaseStringUTFChars(env, stock, s);
	return (*env)->NewStringUTF(env, position);
}
