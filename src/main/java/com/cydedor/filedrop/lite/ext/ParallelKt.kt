/*
 * Runs a suspend function on every element concurrently on Dispatchers.Default, blocking the
 * caller until all finish.
 */
package com.cydedor.filedrop.lite.ext

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking

fun <A> Collection<A>.pforEach(f: suspend (A) -> Unit): Unit = runBlocking {
    map { async(Dispatchers.Default) { f(it) } }.forEach { it.await() }
}

fun <A, B> List<A>.pmap(f: suspend (A) -> B): List<B> = runBlocking {
    // Awaiting in list order keeps results aligned with inputs; an exception from any call
    // propagates out of runBlocking.
    map { async(Dispatchers.Default) { f(it) } }.map { it.await() }
}
