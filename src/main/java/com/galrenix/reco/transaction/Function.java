/*
 * Fixes RawFunction's exception type to RuntimeException, so callers of apply need not declare or
 * catch checked exceptions.
 */
package com.galrenix.reco.transaction;

public interface Function<FROM, TO> extends RawFunction<FROM, TO, RuntimeException>
{

}
