/*
 * Holds one pool id as PoolDao writes it; equality compares that id.
 */
package com.obbetor.poollitecoinmaker.makefreelitecoin.db.entity

data class PoolRecord(val poolId: String)
