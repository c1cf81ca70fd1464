package com.dormevan.concierge.domain.entities

/***
 * Where an internal id is kept: in a backed-up file, in the no-backup folder, or nowhere.
 */
enum class IdPersistence { BACKUP, NON_BACKUP, NOT_PERSISTED }
