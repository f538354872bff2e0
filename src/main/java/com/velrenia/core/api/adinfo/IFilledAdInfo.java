package com.velrenia.core.api.adinfo;

/**
 * The ad a load filled, as given to the load callbacks.
 */
public interface IFilledAdInfo extends IAdInfo {
}
