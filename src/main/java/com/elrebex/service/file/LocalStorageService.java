/*
 * Declares an empty public class with no members of its own.
 */
package com.elrebex.service.file;

public class LocalStorageService {
}
