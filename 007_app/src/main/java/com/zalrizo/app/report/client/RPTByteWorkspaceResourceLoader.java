package com.zalrizo.app.report.client;

/*
 * Handle conversion of a Java object to a DTO, i.e. binary data, and
 * vice versa.
 */
class RPTByteWorkspaceResourceLoader extends RPTInternalWorkspaceResourceLoader<byte[]> {

    @Override
    protected byte[] contentTypeToBytes(byte[] contentType) {
        // The content is already raw bytes, so both conversions return the same array.
        return contentType;
    }

    @Override
    protected byte[] bytesToContentType(byte[] bytes) throws Exception {
        return bytes;
    }

} // End of RPTByteWorkspaceResourceLoader
