package com.app.linkdialler;

/**
 * Answer to the favourite POST. Its callers only check that there is one, so
 * its message is not read.
 */
public class CreateFavouriteResponse {
}
