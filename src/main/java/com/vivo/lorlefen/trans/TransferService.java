package com.vivo.lorlefen.trans;

import com.vivo.easytransfer.service.EasyTransferService;

/**
 * Easy Transfer service
 */
public class TransferService extends EasyTransferService {

}
