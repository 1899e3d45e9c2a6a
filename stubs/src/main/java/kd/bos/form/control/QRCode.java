// Stand-in for the platform's QR-code control: it keeps the URL it shows.
package kd.bos.form.control;

public class QRCode {

    private String url;

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "url=" + url;
    }
}
