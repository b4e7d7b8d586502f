/*
 * Holds an int r and a nested DBean, whose AttrsBean carries file details (code, name, path,
 * upload type, small icon, size), all as strings. Both getD and getAttrs return a new empty object
 * when their field is null. So chained calls such as getD().getAttrs().getFilepath() never hit a
 * null object and end in a null string instead.
 */
package com.solvotro.common.model;

public class UploadImageModel {

    private int r;
    private DBean d;

    public DBean getD() {
        // The fallback DBean is not stored, so setting attrs on it does not change this model;
        // call setD to keep a value.
        return d == null ? new DBean() : d;
    }

    public void setD(DBean d) {
        this.d = d;
    }

    public int getR() {
        return r;
    }

    public void setR(int r) {
        this.r = r;
    }

    public static class DBean {

        private AttrsBean attrs;

        public AttrsBean getAttrs() {
            // Same fallback as getD: a new AttrsBean on each call while attrs is null, never saved
            // back.
            return attrs == null ? new AttrsBean() : attrs;
        }

        public void setAttrs(AttrsBean attrs) {
            this.attrs = attrs;
        }

        public static class AttrsBean {

            private String fileCode;
            private String fileName;
            private String filepath;
            private String uploadType;
            private String smallIcon;
            private String fileSize;

            public String getFileCode() {
                return fileCode;
            }

            public void setFileCode(String fileCode) {
                this.fileCode = fileCode;
            }

            public String getFileName() {
                return fileName;
            }

            public void setFileName(String fileName) {
                this.fileName = fileName;
            }

            public String getFilepath() {
                return filepath;
            }

            public void setFilepath(String filepath) {
                this.filepath = filepath;
            }

            public String getUploadType() {
                return uploadType;
            }

            public void setUploadType(String uploadType) {
                this.uploadType = uploadType;
            }

            public String getSmallIcon() {
                return smallIcon;
            }

            public void setSmallIcon(String smallIcon) {
                this.smallIcon = smallIcon;
            }

            public String getFileSize() {
                return fileSize;
            }

            public void setFileSize(String fileSize) {
                this.fileSize = fileSize;
            }
        }
    }
}
