// A query of the items of red confirmation bills.
package kd.imc.sim.common.dto.allele.redconfirm;

import kd.imc.bdm.common.dto.allele.AllEleRequestDTO;

public class AllEleRedConfirmItemDownLoadRequestDTO extends AllEleRequestDTO {
}
