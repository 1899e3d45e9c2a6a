// Types of invoice files, by file extension.
package kd.imc.bdm.common.constant;

public enum FileType {

    JPG("jpg");

    private final String fileExtension;

    FileType(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public String getFileExtension() {
        return fileExtension;
    }
}
