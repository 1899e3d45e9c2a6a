// Runs each job through the stand-in host on the example data, as the README does.
package kd.imc.sim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.sun.net.httpserver.HttpServer;

import host.AllEleServer;
import host.Launcher;
import org.junit.jupiter.api.Test;

/**
 * Each test drives Launcher with command-line arguments and checks what it prints to standard
 * output. Standard error, where AllEleServer logs each query, is not captured.
 */
class JobsTest {

    private static final String DATA = "example/data.json";
    private static final String TASK = "kd.imc.sim.schedule.task.RedConfirmBillTask";

    /**
     * System.out is swapped for a buffer while Launcher.run executes and restored in finally, so a
     * failing run does not leave the output redirected for later tests. The buffer is decoded as
     * UTF-8, the same charset the PrintStream encodes with.
     */
    private static String run(String... args) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            Launcher.run(args);
        } finally {
            System.setOut(stdout);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    // The example data with each target text replaced by the text after it, in a file of its own.
    private static String data(String... replacements) throws Exception {
        // The pairs are applied to the whole text in turn, so each pair sees the result of the
        // earlier ones. An odd number of arguments throws ArrayIndexOutOfBoundsException on the
        // last target.
        String data = Files.readString(Path.of(DATA));
        for (int i = 0; i < replacements.length; i += 2) {
            data = data.replace(replacements[i], replacements[i + 1]);
        }
        // The changed copy is written to a new temporary file and that file's path is returned, so
        // the shared example file stays unchanged for other tests.
        return Files.writeString(Files.createTempFile("data", ".json"), data).toString();
    }

    private static List<String> lines(String out, String prefix) {
        // This keeps only the lines that begin with prefix, in output order.
        return out.lines().filter(line -> line.startsWith(prefix)).toList();
    }

    @Test
    void qrCodeFormPointsAtMobileLinkOrRpaAddress() throws Exception {
        // Between the fixed query parameters, the url must carry a ticket of 36 hex digits and
        // dashes, shaped like a UUID.
        String form = run(DATA, "form", "sim_inv_qrcode_send", "invoiceId=1");
        assertTrue(form.matches("(?s).*control qrcode url=https://inv.example.com/ierp/mobile.html\\?userId=Guest&form=sim_inv_mob_qrcode_send"
                + "&kd_cs_ticket=[-0-9a-f]{36}&accountId=demo&orderNo=ORD001&invoiceForm=sim_vatinvoice\n"), form);
        assertTrue(form.contains("\"invoiceno\":\"00000001\""), form);
        // Dropping the scheme from the configured address makes the form build a local http
        // address on port 8080 instead.
        assertTrue(run(data("https://inv.", "inv."), "form", "sim_inv_qrcode_send", "invoiceId=1")
                .contains("url=http://localhost:8080/ierp/mobile.html?userId=Guest"));
        // For the vehicles form, the url comes from the rpa govQrUrl setting with invoiceNo
        // appended, as RpaInvoiceFileHelper builds it.
        assertTrue(run(DATA, "form", "sim_inv_qrcode_send", "invoiceId=11", "invoiceForm=sim_vatinvoice_vehicles")
                .contains("control qrcode url=https://rpa.example.com/gov/qrcode?invoiceNo=00000011\n"));
        // An unknown invoice id prints only a message line. With no id at all, the model is empty
        // and the url is null.
        assertEquals("message 未查询到待交付的发票信息[99]\n", run(DATA, "form", "sim_inv_qrcode_send", "invoiceId=99"));
        assertEquals("model {}\ncontrol qrcode url=null\n", run(DATA, "form", "sim_inv_qrcode_send"));
    }

    @Test
    void qrSendOperationRejectsInvoicesThatCannotBeDelivered() throws Exception {
        // Invoice 4 shows that each missing file is reported on its own error line, and each line
        // names the invoice number.
        assertEquals("""
                sim_vatinvoice 1 passed
                sim_vatinvoice 2 error 发票号码“00000002”，只有“数电票”才可以二维码交付。
                sim_vatinvoice 3 error 发票号码“00000003”，ofd文件未生成。
                sim_vatinvoice 4 error 发票号码“00000004”，“ofd”文件未生成。
                sim_vatinvoice 4 error 发票号码“00000004”，“pdf”文件未生成。
                sim_vatinvoice 5 passed
                sim_vatinvoice 6 passed
                """, run(DATA, "op", "qrsend", "sim_vatinvoice", "1", "2", "3", "4", "5", "6"));
        assertEquals("""
                sim_vatinvoice_vehicles 11 error 发票号码“00000011”，“ofd”文件未生成。
                sim_vatinvoice_vehicles 12 error 发票号码“00000012”，只有“数电票”才可以二维码交付。
                """, run(DATA, "op", "qrsend", "sim_vatinvoice_vehicles", "11", "12"));
    }

    @Test
    void autoIssuePublishesOneIssueRequestPerBillOfTheOrganization() throws Exception {
        // Each published line is cut down to its pks array, so the test checks both that there is
        // one issue request per bill and their order: bills 1, 2 and 7.
        assertEquals(List.of("[1]", "[2]", "[7]"), lines(run(DATA, "task", TASK), "published sim_red_confirm_handle").stream()
                .map(line -> line.replaceAll(".*\\{\"operate\":\"issue\",\"pks\":(.*)}", "$1")).toList());
    }

    @Test
    void updateSavesEveryBillOfEachOrganizationAcrossPages() throws Exception {
        // This builds sixty bills, N0 to N59, all with the same seller. The first 55 carry one
        // buyer tax number and the last five another, so a filter on the counterpart can tell the
        // two groups apart.
        StringBuilder bills = new StringBuilder("\"bills\": [");
        for (int i = 0; i < 60; i++) {
            bills.append(String.format("{\"number\": \"N%d\", \"salerTaxNo\": \"91110000A\", \"buyerTaxNo\": \"91110000%s\", "
                    + "\"applyDate\": \"2026-12-01 00:00:00\"},", i, i < 55 ? "X" : "Y"));
        }
        // Port 0 lets the system choose a free port. The generated bills are spliced in ahead of
        // the entries already in the data's bills array, because the trailing comma joins the two.
        HttpServer server = AllEleServer.start(0, data("\"bills\": [", bills.toString()));
        String port = String.valueOf(server.getAddress().getPort());
        try {
            // The Lq channel's url keeps the closed port: organization 102 logs the error and saves nothing.
            String out = run(data("8090/allele", port + "/allele"), "task", TASK);
            // The 61 saves for organization 101 are the 60 generated bills plus RB001, whose
            // status is checked below.
            assertEquals(61, lines(out, "saved sim_red_confirm_bill {\"org\":101,").size(), out);
            assertTrue(lines(out, "saved").stream().allMatch(line -> line.contains("\"org\":101")), out);
            assertTrue(out.contains("saved sim_red_confirm_bill {\"number\":\"RB001\",\"confirmstatus\":\"04\",\"org\":101,"), out);
            // Replacing every 8090, not only the allele one, also points the Lq channel at the
            // live server, so organization 102 is served this time. The taxnos value begins with
            // an empty entry before the buyer number ending in X, and the assertions expect no
            // bill with the Y buyer number.
            out = run(data("8090", port, "\"taxnos\": \"\"", "\"taxnos\": \",91110000X\""), "task", TASK);
            assertEquals(57, lines(out, "saved").size(), out);
            assertTrue(out.contains("\"number\":\"RB103\"") && !out.contains("91110000Y"), out);
        } finally {
            // stop(0) closes the server at once, even when an assertion has failed.
            server.stop(0);
        }
    }
}
