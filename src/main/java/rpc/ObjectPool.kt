package rpc

/** Hands out objects and takes them back. */
interface ObjectPool

/** An object a pool hands out as is. */
class PooledObject
