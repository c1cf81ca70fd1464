/*
 * Combines the deposit and retrieval interfaces into one repository, and builds a
 * PicoEventRepositoryImpl backed by the DAO of a PicoEventDatabase.
 */
package com.dormevan.pico.domain.eventManager.internal.repository

import android.content.Context
import com.dormevan.pico.data.repository.PicoEventRepositoryImpl
import com.dormevan.pico.data.repository.internal.PicoEventDatabase

/**
 * Pico event repository interface, acting both as retriever and as deposit manager
 */
internal interface PicoEventRepository : PicoEventDepositManager, PicoEventRetriever {
    /**
     * Both views return this same object, so callers can hand out a narrowed retriever or deposit
     * manager that still acts on the one repository.
     */
    val retriever: PicoEventRetriever
        get() = this
    val depositManager: PicoEventDepositManager
        get() = this

    companion object Factory {
        fun createRepository(context: Context): PicoEventRepository {
            val picoEventDatabase = PicoEventDatabase.create(context)
            return PicoEventRepositoryImpl(picoEventDatabase.picoEventDao(), 100)
        }
    }
}
