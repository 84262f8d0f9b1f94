package app.ui2

import androidx.sqlite.db.SupportSQLiteQuery as f_2
import G1.h_2
import I0.i_2
import I0.j_2
import I0.k_2
import I0.q_2
import I0.s_2
import J.o_2
import L0.c_2
import U1.m_2
import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteCursorDriver
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQuery
import android.graphics.Typeface
import kotlin.jvm.internal.Lambda

/**
 * kind picks the body: 0 and 1 have their own branches, and any other value takes the last one.
 * target must have the type that branch casts it to.
 */
class ResultDispatcher(val kind: Int, val target: Any?) :
    Lambda<Any?>(4), Function4<Any?, Any?, Any?, Any?, Any?> {
    override fun invoke(param1: Any?, param2: Any?, param3: Any?, param4: Any?): Any? =
        when (kind) {
            0 -> {
                val database = param1 as SQLiteDatabase?
                val driver = param2 as SQLiteCursorDriver?
                val editTable = param3 as String?
                val query = param4 as SQLiteQuery
                (target as f_2).bindTo(h_2(query))
                // target's a receives the query wrapped in h_2 first. A new SQLiteCursor is then
                // returned over that query.
                SQLiteCursor(driver, editTable, query)
            }

            1 -> {
                val key = param1 as q_2?
                val pair = param2 as k_2
                val index = (param3 as i_2).a
                val style = (param4 as j_2).a
                val resolver = target as c_2
                val layoutCacheKey = (resolver.e as I0.e_2).b(key, pair, index, style)
                if (layoutCacheKey !is s_2) {
                    // When the lookup result is not s_2, an m_2 built from it and resolver.j
                    // replaces resolver.j, and that node's d is returned.
                    val addedContinuation = m_2(layoutCacheKey, resolver.j).also { resolver.j = it }
                    addedContinuation.d as Typeface
                } else {
                    layoutCacheKey.h as Typeface
                }
            }

            else -> {
                val scope = param1 as s.d_2
                val flags = (param2 as Number).toInt()
                val cachedFactory = param3 as o_2
                var mask = (param4 as Number).toInt()
                // If neither bit 2 nor bit 4 is set, one is added from f(scope): 4 when true, 2
                // when false.
                if ((mask and 0x0000_0006) == 0) {
                    mask = mask or if (cachedFactory.f(scope)) 4 else 2
                }
                // P() runs only when bit 0x80 is set, bit 0x01 is clear and B() is true. For
                // example, 0x82 can skip to P(), while 0x83 cannot.
                if ((mask and 0x0000_0083) != 0x0000_0082 || !cachedFactory.B()) {
                    // Keeps bits 0x2, 0x4 and 0x8 only; e.g. mask 0x86 gives 6.
                    val delegate = mask and 0x0000_000E
                    (target as R.b_2).i(scope, cachedFactory, delegate)
                } else {
                    cachedFactory.P()
                }
                Unit
            }
        }
}
