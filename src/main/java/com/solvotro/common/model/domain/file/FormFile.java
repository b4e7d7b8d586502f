/*
 * Immutable description of one upload part: the constructor fixes all three values, and they are
 * only read afterwards.
 */
package com.solvotro.common.model.domain.file;

import java.io.File;

/**
 * A file part of a multipart upload: the file, its form field name and its type (e.g. "jpg").
 */
public class FormFile {
    private final File file;
    private final String parameterName;
    private final String contentType;

    /**
     * Nothing is checked, so a null file or name is stored as given.
     */
    public FormFile(File file, String parameterName, String contentType) {
        this.file = file;
        this.parameterName = parameterName;
        this.contentType = contentType;
    }

    public File getFile() {
        return file;
    }

    public String getParameterName() {
        return parameterName;
    }

    public String getContentType() {
        return contentType;
    }
}
