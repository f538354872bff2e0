package com.velrenia.core.api.adinfo;

/**
 * The ad an adapter holds in its cache, as returned by its checkAdStatus().
 */
public interface ICacheAdInfo extends IBaseAdInfo {
}
