/*
 * Marker interface with no members; Dao and its statement caches accept only implementations of
 * it.
 */
package com.galvenix.model;

public interface IModel
{
}
