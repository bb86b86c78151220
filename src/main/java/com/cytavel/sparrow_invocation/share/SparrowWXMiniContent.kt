package com.cytavel.sparrow_invocation.share

/**
 * A share to a WeChat mini program (programId, programPath, programType).
 */
class SparrowWXMiniContent : SparrowShareContent()
