package com.cytavel.sparrow.networkservice;

/**
 * Body of the "network" service's uploadImage: the image as Base64 text, sent under the JSON
 * action the Flutter side names.
 */
public class UploadRequest {

    private String action;
    private final String image;

    public UploadRequest(String image) {
        this.image = image;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getImage() {
        return image;
    }
}
